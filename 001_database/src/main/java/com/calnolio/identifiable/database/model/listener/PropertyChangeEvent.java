package com.calnolio.identifiable.database.model.listener;

/**
 * Abstraction for changes that occur in properties, i.e. a property changes from value Foo to
 * value Bar or a value is removed or added to a list.
 *
 */
public interface PropertyChangeEvent {

    EventType getEventType();

    Object getOwner();

    String getPropertyName();

    Object getOldValue();

    Object getNewValue();

    /**
     * In DefaultPropertyChangeEvent, Enable and Disable carry no values and Remove and Kill only
     * an old value.
     */
    enum EventType {
        Enable,
        Disable,
        Edit,
        Add,
        Remove,
        Create,
        Kill
    }
}
