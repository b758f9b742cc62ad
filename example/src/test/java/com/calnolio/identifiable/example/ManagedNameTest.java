/*
 * Tests name uniqueness in an in-memory model, with every test creating its elements in one folder
 * through write accesses. Clashing names are refused with an IllegalUserActionException whose
 * cause is a NameNotUniqueException, and the tests check that error as well as the rows the name
 * index keeps. Two subclasses vary the setup: one uses a separate namespace, the other adds extra
 * names to manage. The model and folder are instance fields, so each test starts fresh.
 */
package com.calnolio.identifiable.example;

import static com.calnolio.identifiable.example.Example.write;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.calnolio.identifiable.database.model.IdentifiableIndexManager;
import com.calnolio.identifiable.database.model.MultiManagedNameIdentifiable;
import com.calnolio.identifiable.server.modelaccess.IllegalUserActionException;
import com.calnolio.identifiable.server.modelaccess.NameNotUniqueException;

import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.Callable;

import ln.base_data.text.Name;
import ln.imdb.Database;
import ln.imdb.IMDB;

import org.junit.jupiter.api.Test;

class ManagedNameTest {

    /**
     * Lives in its own namespace, so its names never clash with those of plain elements.
     */
    static class OtherElement extends ExampleElement {
        OtherElement(String name) {
            super(Name.valueOf(name));
        }

        @Override
        public String getNamespace() {
            return "other";
        }
    }

    /**
     * Claims each alias as a further managed name besides its own.
     */
    static class AliasedElement extends ExampleElement implements MultiManagedNameIdentifiable {
        private final Set<String> aliases;

        AliasedElement(String name, String... aliases) {
            super(Name.valueOf(name));
            this.aliases = Set.of(aliases);
        }

        @Override
        public Set<String> getAdditionalNamesToManage() {
            return aliases;
        }
    }

    /**
     * JUnit makes a new instance per test method, so each test gets an empty model and a folder F.
     */
    private final IMDB imdb = Example.openModel(new Database(), 1);
    private final ExampleFolder folder = write(imdb, "folder", () -> new ExampleFolder(Name.valueOf("F")));

    /**
     * Must run inside a write access; the element joins folder F.
     */
    private <E extends ExampleElement> E element(E element) {
        element.setParent(folder);
        return element;
    }

    private ExampleElement element(String name) {
        return element(new ExampleElement(Name.valueOf(name)));
    }

    /**
     * Runs the access and expects it to fail with a name clash as the cause.
     */
    private void assertRefused(Callable<Object> access) {
        IllegalUserActionException e = assertThrows(IllegalUserActionException.class, () -> write(imdb, "refused", access));
        assertInstanceOf(NameNotUniqueException.class, e.getCause());
    }

    /**
     * Reads the name in a fresh access, after any forced or refused change has been settled.
     */
    private String nameOf(ExampleElement element) {
        return write(imdb, "read", element::getNameAsString);
    }

    @Test
    void namesAreUniquePerNamespaceIgnoringCase() {
        ExampleElement alpha = write(imdb, "Alpha", () -> element("Alpha"));
        // Case is ignored: ALPHA clashes with Alpha.
        assertRefused(() -> element("ALPHA"));
        // Accepted because the namespace differs.
        write(imdb, "other namespace", () -> element(new OtherElement("alpha")));
        // checked when the access ends
        boolean[] reached = new boolean[1];
        assertRefused(() -> {
            element("Beta");
            element("beta");
            return reached[0] = true;
        });
        // Both creations returned normally before the clash was reported.
        assertTrue(reached[0]);
        write(imdb, "rename frees the old name", () -> {
            // The rename frees Alpha within the same access, so a new alpha fits.
            alpha.setName(Name.valueOf("Omega"));
            return element("alpha");
        });
        // The new name is claimed at once.
        assertRefused(() -> element("OMEGA"));
    }

    @Test
    void aRefusedRenameLeavesTheOldNameAndItsRow() {
        ExampleElement dorothea = write(imdb, "elements", () -> {
            element("Cora");
            return element("Dorothea");
        });
        assertRefused(() -> {
            dorothea.setName(Name.valueOf("cora"));
            return null;
        });
        // The refused rename left the old name in place.
        assertEquals("Dorothea", nameOf(dorothea));
        // The old name is still claimed.
        assertRefused(() -> element("DOROTHEA"));
        write(imdb, "one row for cora", () -> {
            // The index is keyed by the lower-case name, and exactly one row under cora means the
            // refused rename added none.
            Iterator<?> rows = IdentifiableIndexManager.current().getPersistentManagedNameEntryByNameIndex().getElements("cora");
            rows.next();
            assertFalse(rows.hasNext());
            return null;
        });
    }

    @Test
    void aForcedNameClashGetsAFreeName() {
        ExampleElement[] e = write(imdb, "elements", () -> new ExampleElement[]{element("Alpha"), element("Alpha (2)"), element("Beta"), element("Gamma")});
        // setName refuses the clash, while forceName does not.
        assertRefused(() -> {
            e[3].setName(Name.valueOf("ALPHA"));
            return null;
        });
        write(imdb, "forced", () -> {
            // e[2] forces alpha while alpha and alpha (2) exist and e[3] claims alpha (3) in the
            // same access, so e[2] ends as alpha (4) and e[3] keeps alpha (3).
            e[2].forceName(Name.valueOf("alpha"));
            e[3].forceName(Name.valueOf("alpha (3)"));
            return null;
        });
        // the free name skips what rows and the access's other pending names hold
        assertEquals("alpha (4)", nameOf(e[2]));
        assertEquals("alpha (3)", nameOf(e[3]));
    }

    @Test
    void additionalNamesAreManagedToo() {
        write(imdb, "Alpha", () -> element("Alpha"));
        // An alias clashes like a name, ignoring case.
        assertRefused(() -> element(new AliasedElement("Gamma", "ALPHA")));
        ExampleElement beta = write(imdb, "aliased", () -> {
            element(new AliasedElement("Delta", "Epsilon", "Zeta"));
            return element("Beta");
        });
        // The aliases Epsilon and Zeta are claimed as well.
        assertRefused(() -> element("epsilon"));
        write(imdb, "forced", () -> {
            beta.forceName(Name.valueOf("zeta"));
            return null;
        });
        // Forcing onto an alias gives the next free numbered form.
        assertEquals("zeta (2)", nameOf(beta));
    }

    @Test
    void aKillFreesTheNameAndEndsTheObjectsOperations() {
        ExampleElement alpha = write(imdb, "Alpha", () -> element("Alpha"));
        write(imdb, "new Alpha, then kill the old one", () -> {
            // A new ALPHA and the kill of the old one in one access are accepted, since uniqueness
            // is judged when the access ends.
            element("ALPHA");
            alpha.kill();
            return null;
        });
        write(imdb, "create and kill", () -> {
            ExampleElement temp = element("Temp");
            temp.kill();
            // A killed object refuses renaming with UnsupportedOperationException.
            assertThrows(UnsupportedOperationException.class, () -> temp.setName(Name.valueOf("Other")));
            return null;
        });
        write(imdb, "no row left", () -> {
            // The kill removed the temp row, so Temp can be created again.
            assertFalse(IdentifiableIndexManager.current().getPersistentManagedNameEntryByNameIndex().getElements("temp").hasNext());
            return element("Temp");
        });
    }
}
