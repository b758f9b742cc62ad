/*
 * Edit event for reordered children. It exposes the parent whose children were sorted and the new
 * child order as tree nodes.
 */
package com.calnolio.identifiable.database.notification;

import com.calnolio.identifiable.database.model.Identifiable;
import com.calnolio.identifiable.shared.datamodel.TreeDataNode;
import com.calnolio.identifiable.shared.notification.NotificationKey;

import java.util.List;

public abstract class SortChildrenEvent extends ModelEditEvent {

    protected SortChildrenEvent(NotificationKey notificationKey, Object object) {
        super(notificationKey, object);
    }

    public abstract Identifiable getParent();

    /**
     * Implementations decide whether this is a snapshot or is read at call time.
     */
    public abstract List<TreeDataNode> getNewChildren();
}
