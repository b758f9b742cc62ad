/*
 * Base for events about a changed object. It stores the object and counts as obsolete when that
 * object is Indexable and deleted in the given model root. Equality requires the exact same class,
 * the same notification key and an equal object, with null handled on both sides, and hashCode
 * follows the same fields.
 */
package com.calnolio.identifiable.database.notification;

import com.calnolio.identifiable.database.model.AbstractModelRoot;
import com.calnolio.identifiable.database.model.Indexable;
import com.calnolio.identifiable.shared.notification.NotificationKey;

/**
 * This {@link ModelEvent} is used when a specific object has changed.
 */
public abstract class ModelEditEvent extends ModelEvent {

    private Object object;

    protected ModelEditEvent(NotificationKey notificationKey, Object o) {
        super(notificationKey);
        this.object = o;
    }

    public Object getObject() {
        return object;
    }

    @Override
    public boolean checkIsObsolete(AbstractModelRoot modelRoot) {
        // Objects that are not Indexable, including null, never make the event obsolete.
        return (object instanceof Indexable) && ((Indexable) object).isDeleted(modelRoot);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // The exact class comparison keeps subclasses with the same key and object from being
        // equal to each other.
        if (o == null || getClass() != o.getClass()) return false;
        if (!super.equals(o)) return false;

        ModelEditEvent that = (ModelEditEvent) o;

        //noinspection SimplifiableIfStatement
        if (object != null ? !object.equals(that.object) : that.object != null) return false;

        return true;
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        // A null object contributes 0, so equals and hashCode both accept null.
        result = 31 * result + (object != null ? object.hashCode() : 0);
        return result;
    }
}
