/*
 * Tests the description support that attaches a media document to a model element. The tests cover
 * setting and searching the document, exporting it as binary and XML, importing it, copying it to
 * another owner, and what killing the owner does. Folder descriptions are also edited and copied,
 * and exported XML is imported into a second model opened on the same database. editedIn records
 * which objects received edit events while a body ran, so a test can check exactly who was
 * announced as changed.
 */
package com.calnolio.identifiable.example;

import static org.junit.jupiter.api.Assertions.*;

import com.calnolio.identifiable.database.model.folder.FolderXMLFactory;
import com.calnolio.identifiable.database.model.util.DescriptionSupport;
import com.calnolio.identifiable.database.model.util.DescriptionSupportHolder;
import com.calnolio.identifiable.database.notification.ClassNotificationKey;
import com.calnolio.identifiable.database.notification.IdentifiableEditEvent;
import com.calnolio.identifiable.database.notification.ModelEvent;
import com.calnolio.identifiable.database.model.util.empty.DefaultNotificationHandlerDelegate;
import com.calnolio.lisa.doc.html.MediaDocument;
import com.calnolio.lisa.doc.html.MediaPartExternalizer;
import com.calnolio.lisa.doc.html.ParagraphBlock;
import com.calnolio.lisa.doc.html.TextContent;
import com.calnolio.lisa.util.SearchContext;

import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.function.Consumer;

import ln.base_data.text.Name;
import ln.base_data.text.Text;
import ln.imdb.Database;
import ln.imdb.IMDB;
import ln.xml.LNElement;
import ln.xml.XMLReader;

import org.junit.jupiter.api.Test;

class DescriptionTest {

    /**
     * An example element that carries a description support created with itself as owner.
     */
    static class DescribedElement extends ExampleElement implements DescriptionSupportHolder {
        final DescriptionSupport description = DescriptionSupport.createNewInstance(this);

        DescribedElement(String name) {
            super(Name.valueOf(name));
        }

        @Override
        public DescriptionSupport getDescriptionSupport() {
            return description;
        }
    }

    /**
     * Builds a document with one text paragraph. The assertions rely on two documents built from
     * the same text being equal.
     */
    static MediaDocument doc(String text) {
        return MediaDocument.createMediaDocument(List.of(new ParagraphBlock(new TextContent(Text.valueOf(text)))));
    }

    /** The objects of the class that the body scheduled edit events on. */
    static List<Object> editedIn(Class<?> type, Runnable body) {
        List<Object> edited = new ArrayList<>();
        // Only edit events are recorded; other model events under the key are ignored.
        Consumer<ModelEvent> consumer = e -> {
            if (e instanceof IdentifiableEditEvent edit) {
                edited.add(edit.getIdentifiable());
            }
        };
        // The key is built from the class name, so only events for objects of that class reach the
        // consumer.
        ClassNotificationKey key = new ClassNotificationKey(type.getName());
        DefaultNotificationHandlerDelegate.getInstance().addUserChangeListener(key, consumer);
        try {
            body.run();
        } finally {
            DefaultNotificationHandlerDelegate.getInstance().removeUserChangeListener(key, consumer);
        }
        return edited;
    }

    @Test
    void descriptionSupportKeepsCopiesSearchesExportsAndKillsTheDocument() {
        IMDB imdb = Example.openModel(new Database(), 1);
        // The owners are made in their own write access under one folder. A carries a description;
        // B is a plain element used as the target of the copy and the import.
        ExampleElement[] owners = Example.write(imdb, "owners", () -> {
            ExampleFolder folder = new ExampleFolder(Name.valueOf("Top"));
            ExampleElement[] elements = {new DescribedElement("A"), new ExampleElement(Name.valueOf("B"))};
            List.of(elements).forEach(element -> element.setParent(folder));
            return elements;
        });
        Example.write(imdb, "describe", () -> {
            DescriptionSupport support = ((DescribedElement) owners[0]).getDescriptionSupport();
            // With no document set, even an empty search doesn't match.
            assertFalse(support.match(new SearchContext("")));
            // Setting the document announces an edit of exactly its owner.
            assertEquals(List.of(owners[0]), editedIn(DescribedElement.class, () -> support.setMediaDocument(doc("Red Pump"))));
            assertEquals(doc("Red Pump"), support.getMediaDocument());
            // Matching ignores case: "red pump" finds "Red Pump".
            assertTrue(support.match(new SearchContext("red pump")));
            assertFalse(support.match(new SearchContext("valve")));
            // toBinary's string form is Base64 of the externalized document; decoding it and
            // reading it back gives an equal document.
            assertEquals(doc("Red Pump"), MediaPartExternalizer.toMediaDocument(Base64.getDecoder().decode(support.toBinary().toString())));

            // The copy owned by B starts with an equal document, but changing the copy leaves the
            // original as it was.
            DescriptionSupport copy = support.createCopy(owners[1]);
            assertEquals(doc("Red Pump"), copy.getMediaDocument());
            copy.setMediaDocument(doc("Blue Pump"));
            assertEquals(doc("Red Pump"), support.getMediaDocument());

            // The export is named Description. doXMLImport reads it back under a different owner.
            String xml = support.getLNXMLElement("Description").toString();
            assertEquals(doc("Red Pump"), DescriptionSupport.doXMLImport(owners[1], new XMLReader(xml).getRootElement()).getMediaDocument());

            // Killing the owner drops its persistent document. getMediaDocument then returns an
            // empty document, not null, and the copy keeps its own text.
            owners[0].kill();
            assertNull(support.getPersistentMediaDocument());
            assertEquals(new MediaDocument(), support.getMediaDocument());
            assertEquals(doc("Blue Pump"), copy.getMediaDocument());
            return null;
        });
    }

    /** Each child holds a document of its name. */
    static MediaDocument imported(ExampleElement owner, String... childNames) {
        // Each child's element name and text are the same string, so the result shows which child
        // was read.
        LNElement element = new LNElement("Description");
        for (String name : childNames) {
            element.addChild(doc(name).toXMLElement(name));
        }
        return DescriptionSupport.doXMLImport(owner, element).getMediaDocument();
    }

    @Test
    void importReadsTheFirstKnownChildAndAForeignHolderIsNeverChanged() {
        IMDB imdb = Example.openModel(new Database(), 1);
        Example.write(imdb, "import", () -> {
            ExampleElement a = new ExampleElement(Name.valueOf("A"));
            // Any of the three child names is read alone. With both MediaDocument and
            // DescriptionDocument present, the DescriptionDocument child wins even though it comes
            // second. With no child, the result is an empty document.
            assertEquals(doc("DescriptionMediaDocument"), imported(a, "DescriptionMediaDocument"));
            assertEquals(doc("MediaDocument"), imported(a, "MediaDocument"));
            assertEquals(doc("DescriptionDocument"), imported(a, "MediaDocument", "DescriptionDocument"));
            assertEquals(new MediaDocument(), imported(a));

            DescriptionSupport ofA = DescriptionSupport.createNewInstance(a);
            ofA.setMediaDocument(doc("of A"));
            // B's support starts from A's persistent document and reads A's text. Setting B's
            // document afterwards leaves A's unchanged.
            DescriptionSupport ofB = DescriptionSupport.createNewInstance(new ExampleElement(Name.valueOf("B")), ofA.getPersistentMediaDocument());
            assertEquals(doc("of A"), ofB.getMediaDocument());
            ofB.setMediaDocument(doc("of B"));
            assertEquals(doc("of A"), ofA.getMediaDocument());
            // Setting null clears A's persistent document, while B keeps the document it set.
            ofA.setMediaDocument(null);
            assertNull(ofA.getPersistentMediaDocument());
            assertEquals(doc("of B"), ofB.getMediaDocument());
            return null;
        });
    }

    @Test
    void folderDescriptionIsEditedCopiedExportedAndImported() {
        // The database is kept so that the import below can open a second model on it.
        Database database = new Database();
        IMDB imdb = Example.openModel(database, 1);
        ExampleFolder sub = Example.write(imdb, "tree", () -> {
            ExampleFolder folder = new ExampleFolder(Name.valueOf("Sub"));
            folder.setParent(new ExampleFolder(Name.valueOf("Top")));
            return folder;
        });
        String xml = Example.write(imdb, "describe", () -> {
            // setDescription announces an edit of exactly the folder.
            assertEquals(List.of(sub), editedIn(ExampleFolder.class, () -> sub.setDescription(doc("Pumps"))));
            assertEquals(doc("Pumps"), sub.getMediaDocument());

            // The copied folder starts with an equal description, but its own edit doesn't reach
            // the original.
            ExampleFolder copy = (ExampleFolder) sub.createCopy();
            assertEquals(doc("Pumps"), copy.getMediaDocument());
            copy.setDescription(doc("Valves"));
            assertEquals(doc("Pumps"), sub.getMediaDocument());
            return sub.getLNXMLElement("Folder").toString();
        });
        // The import runs in a write access of a second model on the same database.
        // FolderXMLFactory builds a folder from the exported element, description included.
        assertEquals(doc("Pumps"), Example.write(Example.openModel(database, 2), "import",
                () -> FolderXMLFactory.create(new XMLReader(xml).getRootElement()).getMediaDocument()));
    }
}
