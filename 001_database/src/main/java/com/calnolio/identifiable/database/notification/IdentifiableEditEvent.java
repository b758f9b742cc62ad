/*
 * Edit event whose object is an Identifiable, together with a list index. Equality adds the index
 * to the exact-class, key and object comparison inherited from ModelEditEvent, and hashCode mixes
 * the index in the same way.
 */
package com.calnolio.identifiable.database.notification;

import com.calnolio.identifiable.database.model.Identifiable;
import com.calnolio.identifiable.shared.notification.NotificationKey;

/**
 * A {@link ModelEditEvent}, where the changed object is an {@link Identifiable}.
 */
public class IdentifiableEditEvent extends ModelEditEvent {

    private int listIndex;

    public IdentifiableEditEvent(NotificationKey notificationKey, Identifiable identifiable, int listIndex) {
        super(notificationKey, identifiable);
        this.listIndex = listIndex;
    }

    public Identifiable getIdentifiable() {
        // The constructor only accepts an Identifiable, so this cast holds for every instance.
        return (Identifiable) getObject();
    }

    /**
     * The changed index.
     */
    public int getListIndex() {
        return listIndex;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof IdentifiableEditEvent)) return false;
        // ModelEditEvent.equals compares the exact runtime class, the notification key and the
        // changed object, so after this only the index remains to check.
        if (!super.equals(o)) return false;

        IdentifiableEditEvent that = (IdentifiableEditEvent) o;

        if (listIndex != that.listIndex) return false;

        return true;
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        // The multiplier 29 folds the index into the parent hash, for example parent hash 10 and
        // index 2 give 292.
        result = 29 * result + listIndex;
        return result;
    }
}
