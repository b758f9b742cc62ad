package com.calnolio.identifiable.database.model.listener;

import com.calnolio.identifiable.database.model.DefaultIdentifiable;

import ln.imdb.Persistent;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@SuppressWarnings({"EqualsAndHashcode", "WeakerAccess"})
@Persistent
public interface PersistentListener {

    /**
     * Collects the objects this listener depends on. Implementors add every
     * {@link PersistentNotificationKey} they are interested in to {@code helper}.
     *
     * @see IdentifiableDependencyManager
     * @see PersistentNotificationKey
     */
    void register(@NotNull ListenerRegistrationHelper helper);

    /**
     * Notifies this listener that {@code notificationKey} has been killed.
     */
    void subjectKilled(@NotNull PersistentListenerSubject notificationKey);

    /**
     * Notifies this listener that {@code notificationKey} has been (re-)moved.
     *
     * @param notificationKey The notificationKey that was moved
     * @return {@code true} if this listener adapted to the move and its registration for
     * {@code notificationKey} may be removed, otherwise {@code false}.
     */
    default boolean subjectMovedAway(@NotNull PersistentListenerSubject notificationKey) {
        // By default the registration is kept after a move.
        return false;
    }

    /**
     * Called when a subject is added to an object this listener registered for in {@link #register}.
     */
    default void subjectAdded(@NotNull PersistentListenerSubject notificationKey, @Nullable DefaultIdentifiable identifiable) {
    }


    // Does nothing by default; FinancialAreaDependencyManager.subjectChanged calls it once for
    // each listener key of the subject.
    default void subjectChanged(PersistentListenerSubject notificationKey) {

    }

    /**
     * Notifies the {@code IdentifiableDependencyManager} that this listener was modified.
     */
    default void fireListenerModified() {
        IdentifiableDependencyManager.current().listenerModified(this);
    }

    /**
     * Notifies the {@code IdentifiableDependencyManager} that this listener was killed.
     */
    default void fireListenerKilled() {
        IdentifiableDependencyManager.current().listenerKilled(this);
    }
}
