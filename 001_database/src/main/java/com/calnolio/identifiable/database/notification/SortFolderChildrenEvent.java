/*
 * Sort event for a Folder. The event stores only the folder, so the child nodes and the OID path
 * are computed from the live tree each time they are requested.
 */
package com.calnolio.identifiable.database.notification;

import com.calnolio.identifiable.database.model.folder.Folder;
import com.calnolio.identifiable.database.model.folder.FolderElement;
import com.calnolio.identifiable.shared.datamodel.TreeDataNode;
import com.calnolio.identifiable.shared.notification.NotificationKey;

import java.util.ArrayList;
import java.util.List;

public final class SortFolderChildrenEvent extends SortChildrenEvent {

    public SortFolderChildrenEvent(NotificationKey notificationKey, Folder folder) {
        super(notificationKey, folder);
    }

    public Folder getParent() {
        return (Folder)super.getObject();
    }

    public List<TreeDataNode> getNewChildren() {
        // The list is read when this method is called, so it reflects the folder's order at that
        // moment, not when the event was created.
        List<? extends FolderElement> children = getParent().getChildren();
        List<TreeDataNode> childrenNodes = new ArrayList<>(children.size());
        for (FolderElement child : children) {
            childrenNodes.add(child.createIdentifiableView());
        }
        return childrenNodes;
    }

    /**
     * Walks up from the folder to the top, inserting each OID at the front, so the list runs
     * root-first and ends with the folder itself. For a folder 5 inside folder 3, this returns [3,
     * 5], and with rootOID 9 it returns [9, 3, 5]. A rootOID of -1 adds nothing.
     */
    public List<Long> getPathToParentAndAddRootOID(long rootOID) {
        List<Long> pathToParent = new ArrayList<>();
        FolderElement curParent = getParent();
        while (curParent != null) {
            pathToParent.add(0, curParent.getObjectID());
            curParent = curParent.getParent();
        }
        if (rootOID != -1) {
            pathToParent.add(0, rootOID);
        }
        return pathToParent;
    }

    public List<Long> getPathToParent() {
        // Passing -1 gives the folder path without an extra root OID.
        return getPathToParentAndAddRootOID(-1);
    }
}
