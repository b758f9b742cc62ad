/*
 * Builds folders from XML by reading the implementation class name stored in the element and
 * instantiating that class reflectively.
 */
package com.calnolio.identifiable.database.model.folder;

import com.calnolio.identifiable.server.model.XMLClassNameConverter;

import ln.base_reflection.ReflectionUtil;
import ln.xml.LNElement;
import ln.xml.XMLReader;
import ln.xml.XMLUtil;

public class FolderXMLFactory {

    public static AbstractIdentifiableFolder create(final LNElement element) {
        // The stored name first passes through XMLClassNameConverter; the new instance gets the
        // element alone as argument here, and element plus reader in the overload below, and is
        // cast to AbstractIdentifiableFolder.
        final String implementationClassName = XMLClassNameConverter.convertIfConvertable(XMLUtil
                .getString(element, "implementationClassName"));
        return (AbstractIdentifiableFolder) ReflectionUtil.newInstanceForClassName(
                implementationClassName, new Object[]{element});
    }

    public static AbstractIdentifiableFolder create(final LNElement element, XMLReader reader) {
        final String implementationClassName = XMLClassNameConverter.convertIfConvertable(XMLUtil
                .getString(element, "implementationClassName"));
        return (AbstractIdentifiableFolder) ReflectionUtil.newInstanceForClassName(
                implementationClassName, new Object[]{element, reader});
    }
}
