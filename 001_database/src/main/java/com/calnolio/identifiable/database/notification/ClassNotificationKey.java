/*
 * Notification key identified only by a class name string. Two keys are equal when both are
 * ClassNotificationKey instances with equal names, and hashCode uses the name's hash to stay
 * consistent with that.
 */
package com.calnolio.identifiable.database.notification;

import com.calnolio.identifiable.shared.notification.NotificationKey;

/**
 * An implementation of {@link NotificationKey} that represents a class.
 */
public class ClassNotificationKey extends NotificationKey {

    /**
     * The name must not be null, because equals and hashCode dereference it.
     */
    private final String name;

    public ClassNotificationKey(String name) {
        this.name = name;
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof ClassNotificationKey)) {
            return false;
        }
        return this.name.equals(((ClassNotificationKey) other).name);
    }

    @Override
    public String toString() {
        return name;
    }

    @Override
    public int hashCode() {
        return name.hashCode();
    }
}
