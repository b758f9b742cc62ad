/*
 * Keeps one lazily created instance that maps each notification key to a list of event consumers.
 * Listeners are added and removed per key, and schedule hands an event straight to every consumer
 * registered under that event's key, in registration order, on the caller's thread.
 */
package com.calnolio.identifiable.database.model.util.empty;

import com.calnolio.identifiable.database.model.util.NotificationHandlerDelegate;
import com.calnolio.identifiable.database.notification.ModelEvent;
import com.calnolio.identifiable.shared.notification.NotificationKey;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Consumer;

import org.jetbrains.annotations.NotNull;

/**
 * Default NotificationHandlerDelegate implementation.
 */
public class DefaultNotificationHandlerDelegate implements NotificationHandlerDelegate {
    /**
     * Set on the first getInstance call; the private constructor leaves that as the only way to
     * obtain an instance.
     */
    private static DefaultNotificationHandlerDelegate instance;

    /**
     * An ArrayList per key, so a consumer added twice is called twice. Lists are never removed
     * from the map, even once they become empty.
     */
    private final Map<NotificationKey, Collection<Consumer<@NotNull ModelEvent>>> listeners = new HashMap<>();

    private DefaultNotificationHandlerDelegate() {
    }

    @Override
    public void schedule(@NotNull ModelEvent event) {
        // Events whose key has no list are silently dropped; otherwise every consumer runs before
        // schedule returns.
        if (this.listeners.containsKey(event.getNotificationKey())) {
            this.listeners.get(event.getNotificationKey()).forEach(consumer -> consumer.accept(event));
        }
    }

    public static DefaultNotificationHandlerDelegate getInstance() {
        if (instance == null) {
            instance = new DefaultNotificationHandlerDelegate();
        }
        return instance;
    }

    /**
     * Creates the key's list on its first registration.
     */
    public void addUserChangeListener(NotificationKey key, @NotNull Consumer<@NotNull ModelEvent> consumer) {
        if (!listeners.containsKey(key)) {
            listeners.put(key, new ArrayList<>());
        }
        this.listeners.get(key).add(consumer);
    }

    /**
     * Unknown keys are ignored; removal matches by equals, so a lambda must be the same instance
     * that was added.
     */
    public void removeUserChangeListener(NotificationKey key, @NotNull Consumer<@NotNull ModelEvent> consumer) {
        if (this.listeners.containsKey(key)) {
            this.listeners.get(key).remove(consumer);
        }
    }
}
