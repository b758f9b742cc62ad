/*
 * An immutable property change event that can only be built through its static factories. Each
 * factory fixes the EventType and decides which of the old and new value slots are filled. Slots
 * that a kind of event does not use are set to null.
 */
package com.calnolio.identifiable.database.model.listener;

import org.jetbrains.annotations.Nullable;

public class DefaultPropertyChangeEvent implements PropertyChangeEvent {
    private final EventType eventType;
    private final Object owner;
    private final String propertyName;
    private final Object oldValue;
    private final Object newValue;

    /**
     * Creation has no previous value, so oldValue is null and only newValue is carried.
     */
    public static PropertyChangeEvent createCreateEvent(Object owner, String propertyName, Object newValue) {
        return new DefaultPropertyChangeEvent(EventType.Create, owner, propertyName, null, newValue);
    }

    /**
     * oldValue may be null, for example when a property is edited for the first time after being
     * unset.
     */
    public static PropertyChangeEvent createEditEvent(Object owner, String propertyName, @Nullable Object oldValue, Object newValue) {
        return new DefaultPropertyChangeEvent(EventType.Edit, owner, propertyName, oldValue, newValue);
    }

    /**
     * An edit event with both values null, for callers that only report which property changed and
     * not its values.
     */
    public static PropertyChangeEvent createEditEvent(Object owner, String propertyName) {
        return new DefaultPropertyChangeEvent(EventType.Edit, owner, propertyName, null, null);
    }

    public static PropertyChangeEvent createAddEvent(Object owner, String propertyName, Object newValue) {
        return new DefaultPropertyChangeEvent(EventType.Add, owner, propertyName, null, newValue);
    }

    /**
     * Remove and Kill both carry the value that went away as oldValue and leave newValue null.
     */
    public static PropertyChangeEvent createRemoveEvent(Object owner, String propertyName, Object oldValue) {
        return new DefaultPropertyChangeEvent(EventType.Remove, owner, propertyName, oldValue, null);
    }

    public static PropertyChangeEvent createKillEvent(Object owner, String propertyName, Object oldValue) {
        return new DefaultPropertyChangeEvent(EventType.Kill, owner, propertyName, oldValue, null);
    }

    /**
     * Enable and Disable carry no values, only the owner and property name.
     */
    public static PropertyChangeEvent createEnableEvent(Object owner, String propertyName) {
        return new DefaultPropertyChangeEvent(EventType.Enable, owner, propertyName, null, null);
    }

    public static PropertyChangeEvent createDisableEvent(Object owner, String propertyName) {
        return new DefaultPropertyChangeEvent(EventType.Disable, owner, propertyName, null, null);
    }

    /**
     * Private, so each instance comes from a factory and its slots match its EventType; the final
     * fields keep the references fixed after construction.
     */
    private DefaultPropertyChangeEvent(EventType eventType, Object owner, String propertyName, Object oldValue, Object newValue) {
        this.eventType = eventType;
        this.owner = owner;
        this.propertyName = propertyName;
        this.oldValue = oldValue;
        this.newValue = newValue;
    }

    @Override
    public EventType getEventType() {
        return eventType;
    }

    @Override
    public Object getOwner() {
        return owner;
    }

    @Override
    public String getPropertyName() {
        return propertyName;
    }

    @Override
    public Object getOldValue() {
        return oldValue;
    }

    @Override
    public Object getNewValue() {
        return newValue;
    }
}
