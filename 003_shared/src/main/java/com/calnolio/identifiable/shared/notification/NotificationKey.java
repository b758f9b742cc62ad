package com.calnolio.identifiable.shared.notification;

/**
 * Addresses model events: listeners register for a key and receive the events scheduled with an
 * equal key. Keys serve as map keys, so every kind of key defines equals and hashCode.
 */
public abstract class NotificationKey {

    @Override
    public abstract boolean equals(Object other);

    @Override
    public abstract int hashCode();
}
