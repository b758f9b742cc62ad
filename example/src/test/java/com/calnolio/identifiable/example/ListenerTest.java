/*
 * Tests how persistent listeners are tied to the subjects they watch, inside write accesses of an
 * in-memory model that each test opens for itself. A Watcher element registers its subject list
 * through the registration helper, records each notification as text and edits its list in
 * response. Two static helpers read the registered state back: the notification keys indexed for a
 * listener, and how many listener keys the dependency manager holds for a subject. The tests
 * change that list and call fireListenerModified, kill subjects or listeners, or drive the
 * FinancialAreaDependencyManager, then check both indexes in later accesses; the last test uses
 * the helper alone, outside any model.
 */
package com.calnolio.identifiable.example;

import static com.calnolio.identifiable.example.Example.write;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.calnolio.identifiable.database.model.AbstractModelRoot;
import com.calnolio.identifiable.database.model.DefaultIdentifiable;
import com.calnolio.identifiable.database.model.IdentifiableIndexManager;
import com.calnolio.identifiable.database.model.listener.FinancialAreaDependencyManager;
import com.calnolio.identifiable.database.model.listener.IdentifiableDependencyManager;
import com.calnolio.identifiable.database.model.listener.ListenerRegistrationHelper;
import com.calnolio.identifiable.database.model.listener.PersistentListener;
import com.calnolio.identifiable.database.model.listener.PersistentListenerSubject;
import com.calnolio.identifiable.database.model.listener.PersistentNotificationKey;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

import ln.base_data.permission.Permission;
import ln.base_data.text.Name;
import ln.imdb.Database;
import ln.imdb.IMDB;

import org.junit.jupiter.api.Test;

class ListenerTest {

    /** An element that listens to the subjects in its list and notes what it is told. */
    static class Watcher extends ExampleElement implements PersistentListener {
        /**
         * The keys register() hands to the helper; the callbacks below edit it, and a rebuild
         * after fireListenerModified registers whatever it holds then.
         */
        final List<PersistentListenerSubject> subjects = new ArrayList<>();
        /**
         * One entry per callback, in call order, such as "killed B"; tests compare it to expected
         * lists, so a subject's toString must give its name.
         */
        final List<String> told = new ArrayList<>();
        /**
         * Decides what subjectMovedAway answers; false by default, so the watcher keeps a moved
         * subject.
         */
        boolean givesUpMovedSubjects;

        Watcher(String name, PersistentListenerSubject... subjects) {
            super(Name.valueOf(name));
            this.subjects.addAll(List.of(subjects));
        }

        @Override
        public Set<Permission> getWriteAccessPermissions() {
            return Set.of();
        }

        @Override
        public void register(ListenerRegistrationHelper helper) {
            helper.registerAll(subjects);
        }

        @Override
        public void subjectKilled(PersistentListenerSubject subject) {
            told.add("killed " + subject);
            // Drops the dead subject so that a later rebuild does not register it again.
            subjects.remove(subject);
        }

        @Override
        public void subjectChanged(PersistentListenerSubject subject) {
            told.add("changed " + subject);
        }

        @Override
        public void subjectAdded(PersistentListenerSubject subject, DefaultIdentifiable identifiable) {
            told.add("added " + subject + " to " + identifiable);
            // The added subject joins the list, so the next rebuild registers the listener on it
            // too.
            subjects.add(subject);
        }

        @Override
        public boolean subjectMovedAway(PersistentListenerSubject subject) {
            told.add("moved " + subject);
            // Returns true only when the flag is set and the subject was still in the list; with
            // the flag false the short-circuit leaves the list untouched.
            return givesUpMovedSubjects && subjects.remove(subject);
        }
    }

    /**
     * Minimal notification key for the helper test; as a record it is equal by name, which the
     * helper's de-duplication relies on, and it is never deleted.
     */
    record Key(String name) implements PersistentNotificationKey {
        @Override
        public boolean isDeleted(AbstractModelRoot modelRoot) {
            return false;
        }
    }

    /**
     * Gathers the notification keys the current model's index holds for this listener, in the
     * index's order; called only inside write accesses here, where current() resolves.
     */
    private static List<PersistentNotificationKey> keysOf(PersistentListener listener) {
        List<PersistentNotificationKey> keys = new ArrayList<>();
        IdentifiableIndexManager.current().getListenerKeyByListenerIndex().getElements(listener)
                .forEachRemaining(key -> keys.add(key.getNotificationKey()));
        return keys;
    }

    /**
     * Counts the listener keys the dependency manager holds for the subject, which is how many
     * listeners watch it.
     */
    private static int listenersOf(PersistentListenerSubject subject) {
        List<Object> keys = new ArrayList<>();
        IdentifiableDependencyManager.current().getListenerKeys(subject).forEachRemaining(keys::add);
        return keys.size();
    }

    /**
     * Creates the named elements in one write access and returns them in argument order.
     */
    private static ExampleElement[] elements(IMDB imdb, String... names) {
        return write(imdb, "elements", () -> Arrays.stream(names).map(n -> new ExampleElement(Name.valueOf(n))).toArray(ExampleElement[]::new));
    }

    @Test
    void theListenersKeysFollowItsRegistration() {
        IMDB imdb = Example.openModel(new Database(), 1);
        ExampleElement[] s = elements(imdb, "A", "B", "C");
        // register() runs after the constructor (its list exists only then) and before a lookup
        Watcher w = write(imdb, "watch A", () -> {
            Watcher watcher = new Watcher("W", s[0]);
            assertEquals(1, listenersOf(s[0]));
            return watcher;
        });
        write(imdb, "watch B instead", () -> {
            // The keys from the constructing access still match the list as it was built.
            assertEquals(List.of(s[0]), keysOf(w));
            // Editing the list alone changes no key; fireListenerModified requests a rebuild,
            // whose result the next access checks.
            w.subjects.set(0, s[1]);
            w.fireListenerModified();
            return null;
        });
        write(imdb, "kill the watcher", () -> {
            assertEquals(List.of(s[1]), keysOf(w));
            // The rebuild swapped A for B, so A has no listener left.
            assertEquals(0, listenersOf(s[0]));
            // C is added and a rebuild requested, but the kill in the same access removes every
            // key at once.
            w.subjects.add(s[2]);
            w.fireListenerModified();
            w.kill();
            assertEquals(List.of(), keysOf(w));
            return null;
        });
        write(imdb, "pending rebuild dropped", () -> {
            assertEquals(List.of(), keysOf(w));
            // The rebuild requested before the kill is not carried out: neither B nor C gets a
            // listener.
            assertEquals(0, listenersOf(s[1]) + listenersOf(s[2]));
            return null;
        });
    }

    @Test
    void aKilledSubjectIsDroppedByItsListeners() {
        IMDB imdb = Example.openModel(new Database(), 1);
        ExampleFolder folder = write(imdb, "add and kill in one access", () -> {
            ExampleFolder f = new ExampleFolder(Name.valueOf("F"));
            ExampleElement a = new ExampleElement(Name.valueOf("A"));
            a.setParent(f);
            new ExampleElement(Name.valueOf("B")).setParent(f);
            a.kill();
            // An element added and killed in the same access is gone from the children before the
            // access ends.
            assertEquals("[B]", f.getChildren().toString());
            return f;
        });
        // B is the only child left, so index 0 is B.
        Watcher w = write(imdb, "watch B", () -> new Watcher("W", folder.getChildren().get(0)));
        write(imdb, "kill B", () -> {
            folder.getChildren().get(0).kill();
            assertEquals(List.of(), folder.getChildren());
            // The kill reaches the watcher within the same access, and its keys vanish with the
            // dead subject.
            assertEquals(List.of("killed B"), w.told);
            assertEquals(List.of(), keysOf(w));
            // The folder registers nothing either.
            assertEquals(List.of(), keysOf(folder));
            return null;
        });
    }

    @Test
    void financialAreaDependencyManagerTellsTheSubjectsListeners() {
        IMDB imdb = Example.openModel(new Database(), 1);
        ExampleElement[] s = elements(imdb, "A", "B");
        Watcher[] w = write(imdb, "watch A", () -> new Watcher[]{new Watcher("W1", s[0]), new Watcher("W2", s[0])});
        // Only W2 gives up a moved subject; W1 keeps it.
        w[1].givesUpMovedSubjects = true;
        write(imdb, "A changed, B added to A", () -> {
            // True for A, which has two listeners, and false for B, which has none yet.
            assertTrue(FinancialAreaDependencyManager.subjectChanged(s[0]));
            assertFalse(FinancialAreaDependencyManager.subjectChanged(s[1]));
            FinancialAreaDependencyManager.subjectAdded(s[1], s[0]);
            // Delivery is deferred: nothing has arrived while the access is still open.
            assertEquals(List.of(), w[0].told);
            return null;
        });
        // After the access W1 got both calls in order; each watcher added B to its list, so B now
        // has two listeners.
        assertEquals(List.of("changed A", "added B to A"), w[0].told);
        write(imdb, "A moved away", () -> {
            assertEquals(2, listenersOf(s[1]));
            FinancialAreaDependencyManager.subjectMovedAway(s[0]);
            return null;
        });
        write(imdb, "check", () -> {
            // W1 answered false and kept A; W2 dropped A and keeps only B.
            assertEquals(List.of(s[0], s[1]), keysOf(w[0]));
            assertEquals(List.of(s[1]), keysOf(w[1]));
            // W2's third entry, after the change and the addition, is the move.
            assertEquals("moved A", w[1].told.get(2));
            return null;
        });
    }

    @Test
    void theHelperKeepsEachKeyOnceAndIgnoresNull() {
        ListenerRegistrationHelper helper = new ListenerRegistrationHelper();
        // A null key is ignored.
        helper.register(null);
        helper.register(new Key("a"));
        helper.registerAll(Arrays.asList(new Key("a"), null, new Key("b")));
        // registerAll takes an Iterable or an Iterator; of the five non-null keys, equal ones are
        // kept once, leaving a, b and c.
        helper.registerAll(List.of(new Key("b"), new Key("c")).iterator());
        List<PersistentNotificationKey> keys = new ArrayList<>();
        helper.forEach(keys::add);
        assertEquals(3, keys.size());
        // Order is not fixed, so the keys are compared as a set.
        assertEquals(Set.of(new Key("a"), new Key("b"), new Key("c")), Set.copyOf(keys));
        // An element that is not a notification key makes registerAll throw ClassCastException.
        assertThrows(ClassCastException.class, () -> helper.registerAll(List.of("d")));
    }
}
