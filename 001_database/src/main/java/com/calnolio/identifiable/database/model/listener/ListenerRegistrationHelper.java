package com.calnolio.identifiable.database.model.listener;

import java.util.Collection;
import java.util.Iterator;
import java.util.Set;

import org.eclipse.collections.impl.factory.Sets;
import org.jetbrains.annotations.Nullable;

/**
 * This class helps collecting objects in which the listener is interested.
 *
 * @see PersistentListener#register
 */
public class ListenerRegistrationHelper implements Iterable<PersistentNotificationKey> {

    /**
     * A set, so registering an equal key again keeps a single entry.
     */
    private final Set<PersistentNotificationKey> keys = Sets.mutable.empty();

    /**
     * Registers an object in which the listener is interested in. During {@link PersistentListener#register}
     * call this method for every object that should be tracked for changes.
     */
    public void register(@Nullable PersistentNotificationKey notificationKey) {
        // Null keys are ignored, so callers may pass optional dependencies directly.
        if (notificationKey == null) {
            return;
        }
        keys.add(notificationKey);
    }

    /**
     * Registers all objects in which the listener is interested in. During {@link PersistentListener#register}
     * call this method to register all objects the analogue to {@link #register}
     */
    public void registerAll(Collection keys) {
        // Unchecked cast: an element of another type throws ClassCastException mid-loop, after
        // earlier elements were already registered.
        for (PersistentNotificationKey key : (Collection<PersistentNotificationKey>) keys) {
            register(key);
        }
    }


    public void registerAll(Iterator it) {
        while (it.hasNext()) {
            // Same cast rule as for collections; earlier elements stay registered if a later one
            // fails.
            PersistentNotificationKey notificationKey = (PersistentNotificationKey) it.next();
            register(notificationKey);
        }
    }

    @Override
    public Iterator<PersistentNotificationKey> iterator() {
        // Iterates the backing set itself, not a copy.
        return keys.iterator();
    }

    boolean contains(PersistentNotificationKey notificationKey) {
        return keys.contains(notificationKey);
    }


    /**
     * Remove a notificationKey from the set
     *
     * @param notificationKey the notificationKey which should be removed
     */
    void remove(PersistentNotificationKey notificationKey) {
        this.keys.remove(notificationKey);
    }

}
