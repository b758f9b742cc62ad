/*
 * Delete event for a child removed from a parent Identifiable. The removed child is not kept: only
 * its object ID, class and former index are stored next to the parent. The event counts as
 * obsolete once the parent itself is deleted. Equality needs the exact same class and compares the
 * notification key, parent, child OID and index, but not the child class. hashCode uses the same
 * fields, so it stays consistent with equals.
 */
package com.calnolio.identifiable.database.notification;

import com.calnolio.identifiable.database.model.AbstractModelRoot;
import com.calnolio.identifiable.database.model.Identifiable;
import com.calnolio.identifiable.shared.notification.NotificationKey;

/**
 * A {@link ModelDeleteEvent} used when removing an {@link Identifiable} from its parent.
 */
public class IdentifiableRemoveEvent extends ModelDeleteEvent {

    private final Identifiable parent;
    /**
     * Captured at construction, so the event remains usable after the child object itself is gone.
     */
    private final long removedChildOID;
    private final Class removedChildClass;
    private final int removedChildIndex;

    public IdentifiableRemoveEvent(NotificationKey notificationKey, Identifiable parent, Identifiable removedChild, int removedChildIndex) {
        super(notificationKey);
        this.parent = parent;
        this.removedChildOID = removedChild.getObjectID();
        this.removedChildClass = removedChild.getClass();
        this.removedChildIndex = removedChildIndex;
    }

    @Override
    public boolean checkIsObsolete(AbstractModelRoot modelRoot) {
        // Only the parent's state is checked, since the removed child is not held by this event.
        return parent.isDeleted(modelRoot);
    }

    public Identifiable getParent() {
        return parent;
    }

    public Class getRemovedChildClass() {
        return removedChildClass;
    }

    /**
     * The OID of the removed child.
     */
    public long getRemovedChildOID() {
        return removedChildOID;
    }

    public int getRemovedChildIndex() {
        return removedChildIndex;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        // ModelDeleteEvent does not override equals, so this runs ModelEvent.equals, which
        // compares the class and the notification key.
        if (!super.equals(o)) return false;

        IdentifiableRemoveEvent that = (IdentifiableRemoveEvent) o;

        if (removedChildIndex != that.removedChildIndex) return false;
        if (removedChildOID != that.removedChildOID) return false;
        //noinspection SimplifiableIfStatement
        if (parent != null ? !parent.equals(that.parent) : that.parent != null) return false;

        return true;
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + (parent != null ? parent.hashCode() : 0);
        // Folds the 64-bit OID into an int by XOR-ing its high and low halves, so both halves
        // affect the hash.
        result = 31 * result + (int) (removedChildOID ^ (removedChildOID >>> 32));
        result = 31 * result + removedChildIndex;
        return result;
    }
}
