/*
 * Sends subject lifecycle notifications to persistent listeners and keeps their ListenerKey
 * registrations in step. The work is deferred through
 * IdentifiableDependencyManager.runAtEndOfAccess. Keys are looked up when a method is called, but
 * the listener callbacks and the index updates run inside the deferred tasks. The listener index
 * and the notification key index of the current AbstractModelRoot are always changed together, so
 * each key stays present in both or in neither.
 */
package com.calnolio.identifiable.database.model.listener;

import com.calnolio.identifiable.database.model.AbstractModelRoot;
import com.calnolio.identifiable.database.model.DefaultIdentifiable;

import java.util.Iterator;

import ln.base_data.text.Text;
import ln.base_log.Logger;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A holder of static methods only; the private constructor prevents instances.
 */
public final class FinancialAreaDependencyManager {

    private FinancialAreaDependencyManager() {
    }

    public static void subjectMovedAway(@NotNull final PersistentListenerSubject listenerSubject) {
        // The iterator is taken now but is captured by the deferred task and only advanced when
        // that task runs.
        final Iterator<ListenerKey> listenerKeyIt = IdentifiableDependencyManager.current().getListenerKeys(listenerSubject);
        final AbstractModelRoot abstractModelRoot = AbstractModelRoot.current();
        IdentifiableDependencyManager.current().runAtEndOfAccess(() -> {
            while (listenerKeyIt.hasNext()) {
                final ListenerKey listenerKey = listenerKeyIt.next();

                // Registrations are dropped only when the listener accepts the move and the key is
                // still indexed. The isDeleted check avoids removing a key that is already gone.
                if (listenerKey.getListener().subjectMovedAway(listenerSubject) && !listenerKey.isDeleted(abstractModelRoot)) {
                    abstractModelRoot.getIdentifiableIndexManager().getListenerKeyByListenerIndex().remove(listenerKey);
                    abstractModelRoot.getIdentifiableIndexManager().getListenerKeyByNotificationKeyIndex().remove(listenerKey);
                }
                // Runs for every key, whether or not its registration was removed.
                IdentifiableDependencyManager.current().listenerModified(listenerKey.getListener());
            }
        });
    }

    public static void subjectAdded(@NotNull final PersistentListenerSubject listenerSubject, final @Nullable DefaultIdentifiable identifiable) {
        // A null identifiable has nothing to look up, so no listener is notified.
        if (identifiable == null) {
            return;
        }

        final AbstractModelRoot abstractModelRoot = AbstractModelRoot.current();
        // Finds every key registered against the identifiable in the notification key index.
        final Iterator<ListenerKey> listenerKeyIterator = abstractModelRoot.getIdentifiableIndexManager().getListenerKeyByNotificationKeyIndex()
                .getElements(new Object[]{identifiable});
        try {
            // Traverse all the listeners and call subject added on them
            while (listenerKeyIterator.hasNext()) {
                final ListenerKey listenerKey = listenerKeyIterator.next();

                // One deferred task is queued per key, and each task captures its own listenerKey.
                IdentifiableDependencyManager.current().runAtEndOfAccess(() -> {
                    listenerKey.getListener().subjectAdded(listenerSubject, identifiable);

                    // If the subject is the identifiable itself, a key for it already exists, so
                    // no second registration is made.
                    if (listenerSubject != identifiable) {
                        //register for future changes
                        ListenerKey newListenerKey = new ListenerKey(listenerSubject, listenerKey.getListener());

                        // getOrAdd on both indexes registers the listener for the new subject
                        // without duplicating an existing key.
                        abstractModelRoot.getIdentifiableIndexManager().getListenerKeyByListenerIndex().getOrAdd(newListenerKey);
                        abstractModelRoot.getIdentifiableIndexManager().getListenerKeyByNotificationKeyIndex().getOrAdd(newListenerKey);
                    }
                });
            }
        } catch (ArrayIndexOutOfBoundsException | ClassCastException e) {
            // A failure while walking the index ends the loop and is logged as a warning instead
            // of being thrown to the caller.
            Logger.warning(Text.safeValueOf("FinancialAreaDependencyManager.subjectAdded() tried accessing removed listener"), e);
        }
    }

    public static boolean subjectChanged(@NotNull final PersistentListenerSubject listenerSubject) {
        final Iterator<ListenerKey> iterator = IdentifiableDependencyManager.current().getListenerKeys(listenerSubject);
        // The result reflects only whether any key existed at call time; the listeners have not
        // been notified yet when it returns.
        boolean recalculated = iterator.hasNext();

        if (recalculated) {
            IdentifiableDependencyManager.current().runAtEndOfAccess(() -> {
                while (iterator.hasNext()) {
                    ListenerKey listenerKey = iterator.next();

                    listenerKey.getListener().subjectChanged(listenerSubject);
                }
            });
        }

        return recalculated;
    }

}
