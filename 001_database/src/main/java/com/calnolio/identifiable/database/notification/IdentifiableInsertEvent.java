package com.calnolio.identifiable.database.notification;

import com.calnolio.identifiable.database.model.Identifiable;
import com.calnolio.identifiable.shared.notification.NotificationKey;

import ln.imdb.DatabaseAccess;

/**
 * A {@link ModelCreateEvent}, where the created object is an {@link Identifiable} and a new child of an existing parent
 * {@link Identifiable}.
 */
public class IdentifiableInsertEvent extends ModelCreateEvent {

    private Identifiable parent;
    private boolean parentNewCreated;
    private int insertedChildIndex;

    public IdentifiableInsertEvent(NotificationKey notificationKey, Identifiable parent, Identifiable insertedChild, int insertedChildIndex) {
        super(notificationKey, insertedChild);
        this.parent = parent;
        this.insertedChildIndex = insertedChildIndex;
        // Captured at construction from the current DatabaseAccess, which must exist. Later
        // changes to the parent's status are not reflected.
        this.parentNewCreated = DatabaseAccess.current().isNewCreated(parent);
    }

    public Identifiable getParent() {
        return parent;
    }

    /**
     * Whether the parent, to whom a child has been added, is also newly created.
     */
    public boolean isParentNewCreated() {
        return parentNewCreated;
    }

    /**
     * This cast holds because the constructor only accepts an Identifiable child.
     */
    public Identifiable getInsertedChild() {
        return (Identifiable) super.getCreatedObject();
    }

    /**
     * The index at which the child was inserted.
     */
    public int getInsertedChildIndex() {
        return insertedChildIndex;
    }

    /**
     * Equal only when key, inserted child, parent, index and the new-created flag all match.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof IdentifiableInsertEvent)) return false;
        if (!super.equals(o)) return false;

        IdentifiableInsertEvent that = (IdentifiableInsertEvent) o;

        if (insertedChildIndex != that.insertedChildIndex) return false;
        if (parentNewCreated != that.parentNewCreated) return false;
        // The parent must be non-null here and in hashCode, since both dereference it.
        if (!parent.equals(that.parent)) return false;

        return true;
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 29 * result + parent.hashCode();
        result = 29 * result + (parentNewCreated ? 1 : 0);
        result = 29 * result + insertedChildIndex;
        return result;
    }
}
