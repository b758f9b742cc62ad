/*
 * Tests the example folders: tree edits and the edits they refuse, insert, remove and sort events,
 * row format and symbol, panel data, copying, and kill rules. Each test instance opens a fresh
 * model. write runs a callable in one write access, and events records every model event for the
 * folder class while an action runs in its own write access. Most tests build a tree in one write
 * access and check it in a later one, passing the folders across.
 */
package com.calnolio.identifiable.example;

import static org.junit.jupiter.api.Assertions.*;

import com.calnolio.identifiable.database.model.DefaultIdentifiable;
import com.calnolio.identifiable.database.model.folder.AbstractIdentifiableFolder;
import com.calnolio.identifiable.database.model.folder.Folder;
import com.calnolio.identifiable.database.model.folder.FolderElement;
import com.calnolio.identifiable.database.model.folder.FolderRoot;
import com.calnolio.identifiable.database.model.util.empty.DefaultNotificationHandlerDelegate;
import com.calnolio.identifiable.database.notification.ClassNotificationKey;
import com.calnolio.identifiable.database.notification.IdentifiableInsertEvent;
import com.calnolio.identifiable.database.notification.IdentifiableRemoveEvent;
import com.calnolio.identifiable.database.notification.ModelEvent;
import com.calnolio.identifiable.database.notification.SortFolderChildrenEvent;
import com.calnolio.identifiable.server.modelaccess.IllegalUserActionException;
import com.calnolio.identifiable.shared.datamodel.FolderTreeDataNode;
import com.calnolio.identifiable.shared.notification.NotificationKey;
import com.calnolio.lisa.doc.html.MediaDocument;
import com.calnolio.lisa.doc.html.ParagraphBlock;
import com.calnolio.lisa.doc.html.TextContent;
import com.calnolio.lisa.report.SimpleTableReport;
import com.calnolio.lisa.util.Resources;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.function.Consumer;

import ln.base_data.other.Symbol;
import ln.base_data.text.Name;
import ln.base_data.text.Text;
import ln.imdb.Database;
import ln.imdb.IMDB;
import ln.imdb.locking.LockOwner;

import org.junit.jupiter.api.Test;

class FolderTest {

    /**
     * A one-paragraph description shared by the panel-data and copy tests.
     */
    static final MediaDocument DOC = MediaDocument.createMediaDocument(List.of(new ParagraphBlock(new TextContent(Text.valueOf("about")))));

    private final IMDB imdb = Example.openModel(new Database(), 1);

    private <E> E write(Callable<E> callable) {
        return Example.write(imdb, "test", callable);
    }

    /**
     * With a null parent the folder stays top-level, which later assertions treat as a root: its
     * kill is refused and it shows the root symbol.
     */
    static ExampleFolder folder(String name, Folder parent) {
        ExampleFolder folder = new ExampleFolder(Name.valueOf(name));
        if (parent != null) {
            folder.setParent(parent);
        }
        return folder;
    }

    static ExampleElement element(String name, Folder parent) {
        ExampleElement element = new ExampleElement(Name.valueOf(name));
        element.setParent(parent);
        return element;
    }

    /**
     * The listener is keyed by the folder class name and removed in finally. It collects the
     * events of the action's whole write access, in order.
     */
    private List<ModelEvent> events(Callable<?> action) {
        List<ModelEvent> events = new ArrayList<>();
        Consumer<ModelEvent> consumer = events::add;
        ClassNotificationKey key = new ClassNotificationKey(ExampleFolder.class.getName());
        DefaultNotificationHandlerDelegate handler = DefaultNotificationHandlerDelegate.getInstance();
        handler.addUserChangeListener(key, consumer);
        try {
            write(action);
        } finally {
            handler.removeUserChangeListener(key, consumer);
        }
        return events;
    }

    @Test
    void treeEdits() {
        // FolderRoot's defaults; the example's folders refuse it as a child
        FolderRoot root = (FolderRoot) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {FolderRoot.class},
                (p, m, args) -> m.isDefault() ? InvocationHandler.invokeDefault(p, m, args) : Name.valueOf("Root"));
        // Each refusal throws before changing anything: adding a root, adding a folder to itself,
        // or adding its own ancestor throws IllegalUserActionException. Removing a non-child
        // throws IllegalStateException, and detaching a folder from its parent is refused.
        List<ExampleFolder> f = write(() -> {
            ExampleFolder top = folder("Top", null), a = folder("A", top), b = folder("B", a);
            assertThrows(IllegalUserActionException.class, () -> top.addChild(root));
            assertThrows(IllegalUserActionException.class, () -> b.addChild(b));
            assertThrows(IllegalUserActionException.class, () -> b.addChild(top));
            assertThrows(IllegalStateException.class, () -> top.removeChild(b));
            assertThrows(IllegalUserActionException.class, () -> b.setParent((Folder) null));
            return List.of(top, a, b);
        });
        ExampleFolder top = f.get(0), a = f.get(1), b = f.get(2);
        // Moving B from A to Top is announced as a removal at index 0 followed by an insertion at
        // index 1. Creating N under Top adds an insertion at index 2.
        List<ModelEvent> events = events(() -> {
            b.setParent(top);
            folder("M", folder("N", top)); // the insert into the new folder N goes unannounced
            return null;
        });
        write(() -> {
            // N is Top's third child, after A and B.
            FolderElement n = top.getChildren().get(2);
            NotificationKey key = b.getNotificationKey();
            assertEquals(List.of(new IdentifiableRemoveEvent(key, a, b, 0), new IdentifiableInsertEvent(key, top, b, 1),
                    new IdentifiableInsertEvent(key, top, n, 2)), events);
            // Moving A to index 2 gives the order B, N, A.
            top.moveChildToIndex(a, 2);
            assertEquals(List.of(b, n, a), top.getChildren());
            ExampleElement e = element("E", a); // FolderElementParentSupport
            // Setting the same parent twice still leaves one entry in B.
            e.setParent(b);
            e.setParent(b);
            assertEquals(List.of(List.of(), List.of(e)), List.of(a.getChildren(), b.getChildren()));
            // Unlike a folder, an element may be detached with a null parent.
            e.setParent(null);
            assertEquals(List.of(), b.getChildren());
            assertNull(root.getParent());
            assertThrows(UnsupportedOperationException.class, () -> e.setParent(root)); // its addChild
            // The root proxy's default createCopy refuses to copy.
            assertThrows(IllegalUserActionException.class, root::createCopy);
            return null;
        });
    }

    @Test
    void aRefusedMoveIntoTheOwnChildLeavesTheTree() {
        List<ExampleFolder> f = write(() -> {
            ExampleFolder top = folder("Top", null), p = folder("P", top);
            return List.of(top, p, folder("C", p));
        });
        ExampleFolder top = f.get(0), p = f.get(1), c = f.get(2);
        // The refused move throws out of its write access. The next write sees the tree unchanged
        // and can still add an element under C.
        assertThrows(IllegalUserActionException.class, () -> write(() -> {
            p.setParent(c);
            return null;
        }));
        write(() -> {
            assertEquals(List.of(top, p, List.of(p), List.of(c)), List.of(p.getParent(), c.getParent(), top.getChildren(), p.getChildren()));
            assertEquals(List.of(element("E", c)), c.getChildren());
            return null;
        });
    }

    @Test
    void sort() {
        ExampleFolder top = write(() -> {
            ExampleFolder folder = folder("Top", null);
            folder("A", folder);
            element("B", folder);
            return folder;
        });
        List<ModelEvent> events = events(() -> {
            List<FolderElement> order = new ArrayList<>(top.getChildren());
            // Sorting into the current order returns false, and only the reversed order, which
            // returns true, produces an event: one SortFolderChildrenEvent for Top.
            assertFalse(top.sort(order));
            Collections.reverse(order);
            assertTrue(top.sort(order));
            assertEquals(order, top.getChildren());
            // A list that leaves out a child or repeats one is refused, and alphabetical sorting
            // isn't supported.
            assertThrows(IllegalArgumentException.class, () -> top.sort(order.subList(0, 1)));
            assertThrows(IllegalArgumentException.class, () -> top.sort(List.of(order.get(0), order.get(0))));
            assertThrows(UnsupportedOperationException.class, () -> top.setSortAlphabetically(true));
            return null;
        });
        assertEquals(1, events.size());
        assertSame(top, ((SortFolderChildrenEvent) events.get(0)).getParent());
    }

    @Test
    void presentation() {
        ExampleFolder sub = write(() -> folder("Sub", folder("Top", null)));
        List<ModelEvent> events = events(() -> {
            ExampleFolder top = (ExampleFolder) sub.getParent();
            // The top-level folder shows the blue format and the root symbol, while the subfolder
            // shows the standard format and the plain folder symbol.
            assertEquals(List.of(Resources.FORMAT_FOLDER_1_BLUE, Symbol.FOLDER_ROOT_16), List.of(top.getRowFormatID(), top.getSymbol()));
            assertEquals(List.of(Resources.FORMAT_FOLDER_4_STANDARD, Symbol.FOLDER_16), List.of(sub.getRowFormatID(), sub.getSymbol()));
            // Of these setters, only the changes to format 9 and symbol 7 are expected to account
            // for the two events counted below. The format set to its current value and the
            // refused Symbol.NIL add none.
            sub.setRowFormatID(Resources.FORMAT_FOLDER_4_STANDARD);
            assertThrows(IllegalUserActionException.class, () -> sub.setSymbol(Symbol.NIL));
            sub.setRowFormatID(9);
            sub.setSymbol(Symbol.valueOf(7));
            assertInstanceOf(FolderTreeDataNode.class, sub.createIdentifiableView());
            // General properties can't be edited on the top-level folder but can on the subfolder.
            assertEquals(false, top.getPanelData().get("isFolderGeneralPropertiesEditable"));
            assertEquals(true, sub.getPanelData().get("isFolderGeneralPropertiesEditable"));
            return null;
        });
        assertEquals(2, events.size());
    }

    @Test
    void panelData() {
        write(() -> {
            ExampleFolder top = folder("Top", null), sub = folder("Sub", top);
            ExampleElement e = element("E", top);
            Map<String, Object> data = sub.getPanelData();
            // The children report links each child through internal:/object/ followed by its
            // object ID, in child order. With false as the second argument, a row has no link.
            List<SimpleTableReport.Row> rows = ((SimpleTableReport) top.getPanelData().get("folderChildrenReport")).getRows();
            assertEquals(List.of("internal:/object/" + sub.getObjectID(), "internal:/object/" + e.getObjectID()),
                    rows.stream().map(row -> row.getCells().get(0).link()).toList());
            assertNull(AbstractIdentifiableFolder.createFolderElementsReport(top, false).getRows().get(1).getCells().get(0).link());
            // setPanelData applies the name, symbol, rowFormatID and descriptionMediaDocument
            // entries from the map.
            data.putAll(Map.of("name", Name.valueOf("Renamed"), "symbol", Symbol.valueOf(5), "rowFormatID", 7,
                    "descriptionMediaDocument", DOC));
            sub.setPanelData(data);
            assertEquals(List.of("Renamed", Symbol.valueOf(5), 7, DOC),
                    List.of(sub.getNameAsString(), sub.getSymbol(), sub.getRowFormatID(), sub.getMediaDocument()));
            return null;
        });
    }

    @Test
    void copy() {
        write(() -> {
            ExampleFolder top = new ExampleFolder(Name.valueOf("Top")) {
                @Override
                protected boolean isChildElementCopyable(FolderElement child) {
                    return false; // subfolders are copied all the same
                }
            };
            ExampleFolder sub = folder("Sub", top);
            ExampleElement e = element("E", sub);
            element("X", top);
            sub.setSymbol(Symbol.valueOf(5));
            sub.setRowFormatID(7);
            sub.setDescription(DOC);
            // Element X isn't copied, so the copy holds only Sub, with its symbol, format,
            // description and child E.
            List<FolderElement> copies = ((ExampleFolder) top.createCopy()).getChildren();
            ExampleFolder subCopy = (ExampleFolder) copies.get(0);
            assertEquals(1, copies.size());
            assertEquals(List.of("Sub", Symbol.valueOf(5), 7, DOC, "E"), List.of(subCopy.getNameAsString(), subCopy.getSymbol(),
                    subCopy.getRowFormatID(), subCopy.getMediaDocument(), subCopy.getChildren().get(0).getNameAsString()));
            e.setName(Name.valueOf("E old")); // element names are unique: the copy takes the name over
            return null;
        });
    }

    @Test
    void killRules() {
        ExampleFolder top = write(() -> folder("Top", null));
        // Killing the top-level folder throws out of the write access, with a message naming the
        // root and the error code NotKillable.
        IllegalUserActionException e = assertThrows(IllegalUserActionException.class, () -> write(() -> {
            top.kill();
            return null;
        }));
        assertTrue(e.getMessage().contains("Wurzelelement") && e.getErrorCode().equals("NotKillable"), e.getMessage());
        write(() -> {
            ExampleFolder many = folder("Many", top), one = folder("One", top), sub = folder("Sub", top);
            LockOwner other = () -> "Other"; // its locks refuse the kills
            // Twelve elements, Na to Nl, locked by another owner.
            for (int i = 0; i < 12; i++) {
                imdb.getLockManager().lock(element("N" + (char) ('a' + i), many), other);
            }
            imdb.getLockManager().lock(element("Single", one), other);
            ExampleFolder inner = folder("Inner", sub);
            List<FolderElement> subtree = List.of(sub, inner, element("Leaf", inner));
            // Many's reasons use the plural wording, name only the first ten locked elements (up
            // to Nj), and count the last two.
            String text = MediaDocument.createMediaDocument(many.getKillRejectingReasons().orElseThrow()).getPlainText();
            assertTrue(text.contains("die untergeordneten Elemente") && text.contains("Nj") && !text.contains("Nk")
                    && text.contains("2 weitere..."), text);
            // A single locked child gets the singular wording and no count line.
            text = MediaDocument.createMediaDocument(one.getKillRejectingReasons().orElseThrow()).getPlainText();
            assertTrue(text.contains("das untergeordnete Element") && text.contains("Single") && !text.contains("weitere"), text);
            // Nothing under Sub is locked, so the kill goes through: Sub leaves Top, and every
            // element of its subtree is marked as deleted.
            sub.kill();
            assertEquals(List.of(many, one), top.getChildren());
            assertTrue(subtree.stream().allMatch(element -> ((DefaultIdentifiable) element).isElementMarkedAsDeleted()));
            return null;
        });
    }
}
