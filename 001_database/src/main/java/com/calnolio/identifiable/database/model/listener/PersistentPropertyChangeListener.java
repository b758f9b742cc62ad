package com.calnolio.identifiable.database.model.listener;

/**
 * For listeners that need to be notified when properties are either added to a collection, removed from a collection
 * or updated.
 */
public interface PersistentPropertyChangeListener extends PersistentListener {

    /***
     * Notifies this listener that a property has changed
     * @param notificationKey - the notificationKey of the event change notification, by an observable.
     * @param event - Is considered an abstraction for the specific changes that occurrd in an object
     */
    void propertyChange(PersistentNotificationKey notificationKey, PropertyChangeEvent event);
}
