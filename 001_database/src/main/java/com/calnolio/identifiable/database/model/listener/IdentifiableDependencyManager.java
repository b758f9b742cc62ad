package com.calnolio.identifiable.database.model.listener;

import com.calnolio.identifiable.database.model.AbstractModelRoot;
import com.calnolio.identifiable.database.model.IdentifiableIndexManager;
import com.calnolio.identifiable.database.model.IdentifiableManager;
import com.calnolio.lisa.doc.html.MediaBlock;
import com.calnolio.lisa.doc.html.MediaContent;
import com.calnolio.lisa.doc.html.ParagraphBlock;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import ln.imdb.DatabaseAccess;
import ln.imdb.PostDatabaseAccessRunner;
import ln.imdb.veto.KillingVetoable;
import ln.imdb.veto.KillingVetoer;

import org.jetbrains.annotations.NotNull;

/**
 * Keeps the listener keys of the model root in step with the listeners and answers which vetoers
 * object to a kill. One instance per database access, like UsageUpdater; what it defers is done
 * when the access ends.
 */
public final class IdentifiableDependencyManager implements PostDatabaseAccessRunner {

    /**
     * Listeners whose keys are rebuilt from register(). The rebuild is deferred because listeners
     * report themselves from constructors, before subclass fields exist; it is done before any
     * lookup of keys and at the end of the access.
     */
    private final Set<PersistentListener> modifiedListeners = new LinkedHashSet<>();
    private final Deque<Runnable> tasks = new ArrayDeque<>();

    public static IdentifiableDependencyManager current() {
        IdentifiableDependencyManager current = (IdentifiableDependencyManager) DatabaseAccess.current().getPostDatabaseAccessRunner("IdentifiableDependencyManager");
        if (current == null) {
            current = new IdentifiableDependencyManager();
            DatabaseAccess.current().addPostDatabaseAccessRunner("IdentifiableDependencyManager", current);
        }
        return current;
    }

    private IdentifiableDependencyManager() {}

    /**
     * The listener keys of the subject, as they are now; later index changes do not show in the
     * iterator.
     */
    public Iterator<ListenerKey> getListenerKeys(@NotNull PersistentListenerSubject subject) {
        rebuildModifiedListeners();
        return copy(IdentifiableIndexManager.current().getListenerKeyByNotificationKeyIndex().getElements(new Object[]{subject})).iterator();
    }

    /**
     * Runs the task when the access ends, after the tasks given before it.
     */
    public void runAtEndOfAccess(@NotNull Runnable task) {
        tasks.add(task);
    }

    /**
     * The listener was modified: its keys are rebuilt from its registration.
     */
    public void listenerModified(@NotNull PersistentListener listener) {
        modifiedListeners.add(listener);
    }

    /**
     * The listener was killed: its keys leave both indices at once.
     */
    public void listenerKilled(@NotNull PersistentListener listener) {
        modifiedListeners.remove(listener);
        IdentifiableIndexManager indices = IdentifiableIndexManager.current();
        for (ListenerKey key : copy(indices.getListenerKeyByListenerIndex().getElements(listener))) {
            removeKey(indices, key);
        }
    }

    /**
     * The subject's keys go, then each of its listeners is told once.
     */
    public void subjectKilled(@NotNull PersistentListenerSubject subject) {
        IdentifiableIndexManager indices = IdentifiableIndexManager.current();
        Set<PersistentListener> listeners = new LinkedHashSet<>();
        Iterator<ListenerKey> keys = getListenerKeys(subject);
        while (keys.hasNext()) {
            ListenerKey key = keys.next();
            removeKey(indices, key);
            listeners.add(key.getListener());
        }
        for (PersistentListener listener : listeners) {
            listener.subjectKilled(subject);
        }
    }

    /**
     * The vetoers the vetoer index holds for the vetoable's URI. A vetoer URI is resolved through
     * the OID in its query, the form an identifiable's URI has.
     */
    @NotNull
    public List<KillingVetoer> getVetoers(@NotNull KillingVetoable vetoable) {
        List<KillingVetoer> vetoers = new ArrayList<>();
        Iterator<KillingVetoerKey> keys = IdentifiableIndexManager.current().getKillingVetoerKeyByVetoableIndex().getElements(new Object[]{vetoable.getIdentifier()});
        while (keys.hasNext()) {
            String query = keys.next().getVetoer().getQuery().stringValue();
            if (query.startsWith("oid=")) {
                IdentifiableManager.current().getIdentifiableOptional(Long.parseLong(query.substring(4)))
                        .filter(vetoer -> vetoer instanceof KillingVetoer && !vetoers.contains(vetoer))
                        .ifPresent(vetoer -> vetoers.add((KillingVetoer) vetoer));
            }
        }
        return vetoers;
    }

    /**
     * The model root's message for each vetoer that has one, each in a paragraph.
     */
    @NotNull
    public List<MediaBlock> getVetoerMessage(@NotNull KillingVetoable vetoable, @NotNull List<KillingVetoer> vetoers) {
        KillingVetoerMessageManager messageManager = AbstractModelRoot.current().getKillingVetoerMessageManager();
        List<MediaBlock> message = new ArrayList<>();
        for (KillingVetoer vetoer : vetoers) {
            MediaContent vetoerMessage = messageManager.getVetoerMessageOrNull(vetoable, vetoer.getIdentifier());
            if (vetoerMessage != null) {
                message.add(new ParagraphBlock(vetoerMessage));
            }
        }
        return message;
    }

    /**
     * Tasks may modify listeners and give further tasks; all of it is worked off.
     */
    @Override
    public void run() {
        rebuildModifiedListeners();
        while (!tasks.isEmpty()) {
            tasks.poll().run();
            rebuildModifiedListeners();
        }
    }

    private void rebuildModifiedListeners() {
        while (!modifiedListeners.isEmpty()) {
            Iterator<PersistentListener> it = modifiedListeners.iterator();
            PersistentListener listener = it.next();
            it.remove();
            rebuild(listener);
        }
    }

    /**
     * Keys whose notification key is still registered stay; the others go and the newly
     * registered ones are added.
     */
    private static void rebuild(PersistentListener listener) {
        ListenerRegistrationHelper helper = new ListenerRegistrationHelper();
        listener.register(helper);
        IdentifiableIndexManager indices = IdentifiableIndexManager.current();
        for (ListenerKey key : copy(indices.getListenerKeyByListenerIndex().getElements(listener))) {
            if (helper.contains(key.getNotificationKey())) {
                helper.remove(key.getNotificationKey());
            } else {
                removeKey(indices, key);
            }
        }
        for (PersistentNotificationKey notificationKey : helper) {
            ListenerKey key = new ListenerKey(notificationKey, listener);
            indices.getListenerKeyByListenerIndex().getOrAdd(key);
            indices.getListenerKeyByNotificationKeyIndex().getOrAdd(key);
        }
    }

    private static void removeKey(IdentifiableIndexManager indices, ListenerKey key) {
        indices.getListenerKeyByListenerIndex().remove(key);
        indices.getListenerKeyByNotificationKeyIndex().remove(key);
    }

    private static <E> List<E> copy(Iterator<E> elements) {
        List<E> list = new ArrayList<>();
        elements.forEachRemaining(list::add);
        return list;
    }
}
