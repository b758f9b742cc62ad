package com.calnolio.identifiable.database.notification;

import com.calnolio.identifiable.shared.notification.NotificationKey;

/**
 * This {@link ModelEvent} is used when a specific object is deleted.
 */
public abstract class ModelDeleteEvent extends ModelEvent {

    /**
     * Carries only the key; subclasses hold what was deleted and decide obsolescence.
     */
    public ModelDeleteEvent(NotificationKey notificationKey) {
        super(notificationKey);
    }
}
