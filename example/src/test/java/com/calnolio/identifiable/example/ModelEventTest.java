/*
 * Tests the model's change events in three ways. A move is seen through a user-change listener
 * registered under the ExampleElement class key. Events and keys are compared for equality and
 * hash codes, and an event turns obsolete once its objects are killed. A sort event reports its
 * folder's path and children. Each test opens its own model and runs its steps in write accesses
 * through a helper; the folder and element builders must be called inside one.
 */
package com.calnolio.identifiable.example;

import static org.junit.jupiter.api.Assertions.*;

import com.calnolio.identifiable.database.model.AbstractModelRoot;
import com.calnolio.identifiable.database.model.util.empty.DefaultNotificationHandlerDelegate;
import com.calnolio.identifiable.database.notification.ClassNotificationKey;
import com.calnolio.identifiable.database.notification.IdentifiableEditEvent;
import com.calnolio.identifiable.database.notification.IdentifiableInsertEvent;
import com.calnolio.identifiable.database.notification.IdentifiableRemoveEvent;
import com.calnolio.identifiable.database.notification.ModelEvent;
import com.calnolio.identifiable.database.notification.SortFolderChildrenEvent;
import com.calnolio.identifiable.shared.datamodel.IdentifiableView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.function.Consumer;

import ln.base_data.text.Name;
import ln.imdb.Database;
import ln.imdb.IMDB;

import org.junit.jupiter.api.Test;

class ModelEventTest {

    /**
     * One class key for all events; keys built from the same string are equal to it.
     */
    private static final ClassNotificationKey KEY = new ClassNotificationKey(ExampleElement.class.getName());

    private final IMDB imdb = Example.openModel(new Database(), 1);

    /**
     * Runs the callable in a write access of this test's model under a fixed label.
     */
    private <E> E write(Callable<E> callable) {
        return Example.write(imdb, "test", callable);
    }

    private static ExampleFolder folder(String name, ExampleFolder parent) {
        ExampleFolder folder = new ExampleFolder(Name.valueOf(name));
        folder.setParent(parent);
        return folder;
    }

    private static ExampleElement element(String name, ExampleFolder parent) {
        ExampleElement element = new ExampleElement(Name.valueOf(name));
        element.setParent(parent);
        return element;
    }

    @Test
    void aMoveSchedulesEqualRemoveAndInsertEventsThatAKillMakesObsolete() {
        // From and To share the top folder, so the move stays within one tree.
        ExampleFolder from = write(() -> folder("From", new ExampleFolder(Name.valueOf("Top"))));
        ExampleFolder to = write(() -> folder("To", (ExampleFolder) from.getParent()));
        ExampleElement element = write(() -> element("Alpha", from));
        List<ModelEvent> events = new ArrayList<>();
        Consumer<ModelEvent> consumer = events::add;
        // The shared handler keeps the listener only for this test; the finally block removes it
        // even when an assertion fails.
        DefaultNotificationHandlerDelegate.getInstance().addUserChangeListener(KEY, consumer);
        try {
            write(() -> {
                element.setParent(to);
                // The events arrive during setParent itself: a removal from From, then an
                // insertion into To, both at index 0.
                assertEquals(List.of(new IdentifiableRemoveEvent(KEY, from, element, 0), new IdentifiableInsertEvent(KEY, to, element, 0)), events);
                // Equal events hash alike.
                assertEquals(events.get(1).hashCode(), new IdentifiableInsertEvent(KEY, to, element, 0).hashCode());
                AbstractModelRoot root = AbstractModelRoot.current();
                // Neither event is obsolete while the element and both folders live.
                assertFalse(events.get(0).checkIsObsolete(root) || events.get(1).checkIsObsolete(root));
                element.kill();
                from.kill();
                // Once the element and its old parent are killed, both events report obsolete.
                assertTrue(events.get(0).checkIsObsolete(root) && events.get(1).checkIsObsolete(root));
                return null;
            });
        } finally {
            DefaultNotificationHandlerDelegate.getInstance().removeUserChangeListener(KEY, consumer);
        }
    }

    @Test
    void eventsAndKeysDifferInEachPartTheyCarry() {
        ExampleFolder top = write(() -> new ExampleFolder(Name.valueOf("Top")));
        IdentifiableInsertEvent underNewParent = write(() -> {
            ExampleFolder parent = folder("Parent", top);
            ExampleElement child = element("Child", parent);
            ExampleElement other = element("Other", parent);
            IdentifiableInsertEvent insert = new IdentifiableInsertEvent(KEY, parent, child, 0);
            // A parent created in the same access counts as newly created.
            assertTrue(insert.isParentNewCreated());
            // Insert events differ when the index or the child differs.
            assertNotEquals(insert, new IdentifiableInsertEvent(KEY, parent, child, 1));
            assertNotEquals(insert, new IdentifiableInsertEvent(KEY, parent, other, 0));

            IdentifiableEditEvent edit = new IdentifiableEditEvent(KEY, child, 1);
            // Edit events compare their keys by value, not by identity.
            assertEquals(edit, new IdentifiableEditEvent(new ClassNotificationKey(KEY.toString()), child, 1));
            assertEquals(edit.hashCode(), new IdentifiableEditEvent(KEY, child, 1).hashCode());
            assertNotEquals(edit, new IdentifiableEditEvent(KEY, child, 2));
            assertNotEquals(edit, new IdentifiableEditEvent(KEY, other, 1));

            IdentifiableRemoveEvent remove = new IdentifiableRemoveEvent(KEY, parent, child, 1);
            assertEquals(remove.hashCode(), new IdentifiableRemoveEvent(KEY, parent, child, 1).hashCode());
            assertNotEquals(remove, new IdentifiableRemoveEvent(KEY, parent, child, 2));
            assertNotEquals(remove, new IdentifiableRemoveEvent(KEY, parent, other, 1));

            // An edit event turns obsolete once its object is killed.
            assertFalse(edit.checkIsObsolete(AbstractModelRoot.current()));
            child.kill();
            assertTrue(edit.checkIsObsolete(AbstractModelRoot.current()));
            return insert;
        });
        // Built again in a later access from the same parent, child and index, the event is not
        // equal to the first one, whose parent was newly created back then.
        assertNotEquals(underNewParent, write(() -> new IdentifiableInsertEvent(KEY, underNewParent.getParent(), underNewParent.getInsertedChild(), 0)));
        // A key differs from a key with another name and from its own string.
        assertNotEquals(KEY, new ClassNotificationKey("other"));
        assertNotEquals(KEY, (Object) KEY.toString());
    }

    @Test
    void aSortEventShowsTheCurrentChildrenAndThePathToTheFolder() {
        write(() -> {
            ExampleFolder top = new ExampleFolder(Name.valueOf("Top"));
            ExampleFolder sub = folder("Sub", top);
            ExampleElement a = element("A", sub);
            ExampleElement b = element("B", sub);
            SortFolderChildrenEvent event = new SortFolderChildrenEvent(KEY, sub);
            // The path lists object IDs from the top folder down to the folder itself.
            assertEquals(List.of(top.getObjectID(), sub.getObjectID()), event.getPathToParent());
            // The given root OID, 7 here, comes first, followed by the path.
            assertEquals(List.of(7L, top.getObjectID(), sub.getObjectID()), event.getPathToParentAndAddRootOID(7));
            sub.sort(List.of(b, a));
            // The children are read when asked for, so the event made before the sort shows the
            // sorted order B, A.
            assertEquals(List.of(b.getObjectID(), a.getObjectID()), event.getNewChildren().stream().map(IdentifiableView::getObjectID).toList());
            return null;
        });
    }
}
