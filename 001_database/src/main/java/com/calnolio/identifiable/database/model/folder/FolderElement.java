/*
 * Common contract for anything placed in the folder tree, combining navigation, identity,
 * listener, search and symbol roles with parent access, XML export and copying. Write access falls
 * back to the parent chain.
 */
package com.calnolio.identifiable.database.model.folder;

import com.calnolio.identifiable.database.model.Identifiable;
import com.calnolio.identifiable.database.model.Navigatable;
import com.calnolio.identifiable.database.model.listener.PersistentListenerSubject;
import com.calnolio.identifiable.database.model.listener.PersistentNotificationKey;
import com.calnolio.identifiable.database.model.search.SearchElement;
import com.calnolio.identifiable.shared.datamodel.TreeDataNode;
import com.calnolio.lisa.resources.SymbolOwner;

import java.util.Set;

import ln.base_data.permission.Permission;
import ln.xml.LNElement;

import org.jetbrains.annotations.Nullable;

public interface FolderElement extends Navigatable, Identifiable, PersistentNotificationKey,
        PersistentListenerSubject, SearchElement, SymbolOwner {

    @Override
    TreeDataNode createIdentifiableView();

    @Override
    Folder getParent();

    void setParent(Folder folder);

    LNElement getLNXMLElement(String name);

    FolderElement createCopy();

    /**
     * Allows write access if the default check allows it, otherwise if the parent allows write access.
     */
    @Override
    default boolean objectAllowsWriteAccess() {
        // If the default check denies access, the parent is asked, and its own check may ask its
        // parent in turn, so a grant higher up allows writing; an element with no parent ends the
        // walk with false.
        if (Navigatable.super.objectAllowsWriteAccess()) {
            return true;
        } else {
            final Folder parent = getParent();
            return parent != null && parent.objectAllowsWriteAccess();
        }
    }

    @Override
    @Nullable
    default Set<Permission> getWriteAccessPermissions() {
        // Null by default, as the annotation allows; callers must handle it.
        return null;
    }
}
