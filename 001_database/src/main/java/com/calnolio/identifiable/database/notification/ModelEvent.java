package com.calnolio.identifiable.database.notification;

import com.calnolio.identifiable.database.model.AbstractModelRoot;
import com.calnolio.identifiable.server.modelaccess.EventCallback;
import com.calnolio.identifiable.shared.notification.NotificationKey;

import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Events in this category are fired when an object in the model changes.
 * The event contains details about the nature of the change.
 */
public abstract class ModelEvent {

    @NotNull
    private NotificationKey notificationKey;
    /**
     * Null until set; it does not take part in equals or hashCode.
     */
    @Nullable
    private EventCallback eventCallback;

    protected ModelEvent(@NotNull NotificationKey notificationKey) {
        this.notificationKey = notificationKey;
    }

    @NotNull
    public NotificationKey getNotificationKey() {
        return notificationKey;
    }

    /**
     * Whether this event may be ignored for completeness sake, e.g. if the object it is about was removed in the same
     * transaction.
     */
    public abstract boolean checkIsObsolete(AbstractModelRoot modelRoot);

    /**
     * Equality is by exact class and notification key only; subclasses add their own fields on
     * top.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ModelEvent that = (ModelEvent) o;

        return notificationKey.equals(that.notificationKey);

    }

    @Override
    public int hashCode() {
        // Uses only the key, matching equals.
        return Objects.hash(notificationKey);
    }

    public final void setEventCallback(@NotNull EventCallback eventCallback) {
        this.eventCallback = eventCallback;
    }

    @Nullable
    public final EventCallback getEventCallback() {
        return eventCallback;
    }
}
