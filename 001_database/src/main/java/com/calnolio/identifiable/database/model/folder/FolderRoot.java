package com.calnolio.identifiable.database.model.folder;

import com.calnolio.identifiable.server.modelaccess.IllegalUserActionException;

import ln.base_data.i18n.UIText;
import ln.xml.LNElement;

/**
 * Interface for elements that have the only purpose of being a root of a
 * homogeneous tree.
 * <p>
 * In this case all elements should be considered immutable: just change the elements below.
 */
public interface FolderRoot extends FolderElement, Folder {
    /**
     * {@inheritDoc}
     * <p>
     * root shouldn't have a parent
     */
    @Override
    default Folder getParent() {
        // Always null, so the inherited write-access check stops at the root and uses only the
        // root's own permissions.
        return null;
    }

    /**
     * {@inheritDoc}
     * <p>
     * root shouldn't have a parent
     */
    @Override
    default void setParent(Folder parent) {
        // Throws for any argument, including null.
        throw new UnsupportedOperationException("root may not have another parent");
    }

    /**
     * {@inheritDoc}
     * <p>
     * root has no xml representation
     */
    @Override
    default LNElement getLNXMLElement(String elementName) {
        throw new UnsupportedOperationException();
    }

    /**
     * root can't be copied.
     */
    @Override
    default FolderElement createCopy() {
        // Unlike the other defaults, this throws a user-facing exception with a message, because a
        // user can trigger a copy.
        throw new IllegalUserActionException(UIText.DE("Dieses Element kann nicht kopiert werden!"));
    }

    @Override
    default void addChild(FolderElement fe) {
        // A root that holds children must override addChild and removeChild. setParent on a child
        // calls them, and these defaults always throw.
        throw new UnsupportedOperationException("snh - not implemented yet: addChild");
    }

    @Override
    default void removeChild(FolderElement fe) {
        throw new UnsupportedOperationException("snh - not implemented yet: removeChild");
    }
}
