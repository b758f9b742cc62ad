/*
 * Base for events about an object added to the model. It holds the created object and treats the
 * event as obsolete when that object is Indexable and already deleted in the given model root.
 * Equality adds the created object to ModelEvent's exact-class and notification key check.
 */
package com.calnolio.identifiable.database.notification;

import com.calnolio.identifiable.database.model.AbstractModelRoot;
import com.calnolio.identifiable.database.model.Indexable;
import com.calnolio.identifiable.shared.notification.NotificationKey;

/**
 * This {@link ModelEvent} is used when an object is added to the model.
 */
public abstract class ModelCreateEvent extends ModelEvent {

    /**
     * Must not be null, because equals and hashCode call methods on it.
     */
    private final Object createdObject;

    public ModelCreateEvent(NotificationKey notificationKey, Object createdObject) {
        super(notificationKey);
        this.createdObject = createdObject;
    }

    protected Object getCreatedObject() {
        return createdObject;
    }

    @Override
    public boolean checkIsObsolete(AbstractModelRoot modelRoot) {
        // Objects that are not Indexable have no deletion state to check, so events about them are
        // never obsolete.
        return (createdObject instanceof Indexable) && ((Indexable) createdObject).isDeleted(modelRoot);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // ModelEvent.equals already requires the exact same class, so this instanceof check only
        // guards the cast.
        if (!(o instanceof ModelCreateEvent)) return false;
        if (!super.equals(o)) return false;

        ModelCreateEvent that = (ModelCreateEvent) o;

        return createdObject.equals(that.createdObject);
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 29 * result + createdObject.hashCode();
        return result;
    }
}
