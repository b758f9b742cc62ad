/*
 * Tests the static class-name mapping of XMLClassNameConverter: convertIfConvertable rewrites a
 * name by its mapped prefix, classForName loads the class of the rewritten name, and add registers
 * a mapping. The mappings are static and shared by every test, so each test adds keys under a
 * test.* prefix of its own.
 */
package com.calnolio.identifiable.server.model;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

class XMLClassNameConverterTest {

    @Test
    void oldNameIsCarriedThroughChainedMappingsToItsFinalName() {
        // Each old name goes through more than one mapping, so only the final name is checked, not
        // the ones in between.
        assertEquals("com.calnolio.sarah.database.model.license.legacy.LicenseNode",
                XMLClassNameConverter.convertIfConvertable("com.calnolio.adam.server.model.license.LicenseNode"));
        assertEquals("com.calnolio.identifiable.database.model.util.PersistentMediaDocument$MyResourceSymbol",
                XMLClassNameConverter.convertIfConvertable("com.calnolio.sarah.server.model.util.PersistentMediaDocument$MyResourceIconX"));
    }

    @Test
    void longestDottedPrefixWinsAndInnerClassNamesMatchOnlyWhole() {
        XMLClassNameConverter.add("test.prefix", "test.moved");
        // A prefix and a full class name under it are both registered, so for Special the longer
        // key has to win.
        XMLClassNameConverter.add("test.prefix.Special", "test.special.Renamed");
        assertEquals("test.special.Renamed", XMLClassNameConverter.convertIfConvertable("test.prefix.Special"));
        assertEquals("test.moved.Other", XMLClassNameConverter.convertIfConvertable("test.prefix.Other"));
        // Special$Inner is not the whole name Special, so only the shorter prefix applies and the
        // rest of the name is kept after test.moved.
        assertEquals("test.moved.Special$Inner", XMLClassNameConverter.convertIfConvertable("test.prefix.Special$Inner"));
        // test.prefixed starts with the characters of test.prefix but not with it as a dotted
        // prefix, so it stays unchanged.
        assertEquals("test.prefixed.Other", XMLClassNameConverter.convertIfConvertable("test.prefixed.Other"));
    }

    @Test
    void nameWithoutMappingComesBackUnchanged() {
        assertEquals("java.lang.String", XMLClassNameConverter.convertIfConvertable("java.lang.String"));
    }

    @Test
    void classForNameLoadsTheConvertedName() throws ClassNotFoundException {
        XMLClassNameConverter.add("test.load.OldList", "java.util.ArrayList");
        assertSame(java.util.ArrayList.class, XMLClassNameConverter.classForName("test.load.OldList"));
        // Missing has no mapping, so its unchanged name is loaded and not found.
        assertThrows(ClassNotFoundException.class, () -> XMLClassNameConverter.classForName("test.load.Missing"));
    }

    @Test
    void aKeyMayBeAddedOnlyOnce() {
        XMLClassNameConverter.add("test.once.A", "test.once.B");
        // A second add for the same key is refused, even with a different target.
        assertThrows(IllegalStateException.class, () -> XMLClassNameConverter.add("test.once.A", "test.once.C"));
    }
}
