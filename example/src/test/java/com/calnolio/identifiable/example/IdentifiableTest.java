/*
 * Exercises the identifiable core on an example model: OID assignment and lookup through
 * IdentifiableManager, lookups after a kill, change notification, name forms, XML restore with a
 * version-dependent name layout, and view and tree-node creation. Every model change runs through
 * the write helper on the shared imdb, and objects made in one write stay usable in later writes.
 * JUnit creates a new instance for each test, so each test gets a new Database whose root holds
 * OID 1_000_000, and the first element created gets 1_000_001.
 */
package com.calnolio.identifiable.example;

import static org.junit.jupiter.api.Assertions.*;

import com.calnolio.identifiable.database.model.AbstractModelRoot;
import com.calnolio.identifiable.database.model.DefaultIdentifiable;
import com.calnolio.identifiable.database.model.IdentifiableManager;
import com.calnolio.identifiable.database.model.util.empty.DefaultNotificationHandlerDelegate;
import com.calnolio.identifiable.database.notification.ClassNotificationKey;
import com.calnolio.identifiable.database.notification.IdentifiableEditEvent;
import com.calnolio.identifiable.database.notification.ModelEvent;
import com.calnolio.identifiable.server.modelaccess.IdentifiableNotFoundException;
import com.calnolio.identifiable.server.modelaccess.IdentifiableNotFoundException.IdentifiableNotFoundRuntimeException;
import com.calnolio.identifiable.shared.datamodel.IdentifiableView;
import com.calnolio.identifiable.shared.datamodel.TaskableComponentConfiguration;
import com.calnolio.identifiable.shared.datamodel.TreeDataNode;
import com.calnolio.lisa.util.SoftwareVersion;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.function.Consumer;

import ln.base_data.identifier.OID;
import ln.base_data.other.Symbol;
import ln.base_data.text.Name;
import ln.base_data.uri.URIPath;
import ln.base_encode.Encodings;
import ln.imdb.Database;
import ln.imdb.IMDB;
import ln.xml.LNElement;
import ln.xml.XMLReader;

import org.junit.jupiter.api.Test;

class IdentifiableTest {

    /**
     * Created again for each test instance, which keeps OID numbering predictable from one test to
     * the next.
     */
    private final IMDB imdb = Example.openModel(new Database(), 1);

    /**
     * Runs the callable as one write on this test's model and returns its result, so objects can
     * leave one write and be used in the next.
     */
    private <E> E write(Callable<E> callable) {
        return Example.write(imdb, "test", callable);
    }

    @Test
    void identifiablesDrawOIDsFromTheRootAndAreFoundByThem() {
        write(() -> {
            ExampleElement alpha = new ExampleElement(Name.valueOf("Alpha"));
            ExampleElement beta = new ExampleElement(Name.valueOf("Beta"));
            IdentifiableManager manager = IdentifiableManager.current();
            // OIDs are drawn one after another above the root's 1_000_000.
            assertEquals(List.of(1_000_001L, 1_000_002L), List.of(alpha.getObjectID(), beta.getObjectID()));
            assertSame(alpha, manager.getIdentifiable(alpha.getObjectID()));
            // Lookup accepts either a raw long or an OID wrapping it.
            assertSame(beta, manager.getIdentifiable(OID.valueOf(beta.getObjectID())));
            assertSame(alpha, manager.getIdentifiableOptional(alpha.getObjectID()).orElseThrow());
            assertSame(beta, manager.getIdentifiableThrowRuntimeException(OID.valueOf(beta.getObjectID())));
            // The result follows the order of the requested OIDs, beta then alpha, not the order
            // of creation.
            assertEquals(List.of(beta, alpha), manager.getIdentifiablesThrowRuntimeException(List.of(beta.getObjectID(), alpha.getObjectID())));
            assertFalse(alpha.isElementMarkedAsDeleted());
            return null;
        });
    }

    @Test
    void anUnknownOrKilledOIDIsNotFound() {
        write(() -> {
            ExampleElement gone = new ExampleElement(Name.valueOf("Gone"));
            gone.setParent(new ExampleFolder(Name.valueOf("Top")));
            gone.kill();
            long oid = gone.getObjectID();
            IdentifiableManager manager = IdentifiableManager.current();
            assertTrue(gone.isElementMarkedAsDeleted());
            // OID 4711 was never handed out, yet isDeleted still reports it as deleted.
            assertTrue(manager.isDeleted(4711));
            // The checked exception carries the error code "IdentifiableNotFound" and the missing
            // OID as its error object.
            IdentifiableNotFoundException notFound = assertThrows(IdentifiableNotFoundException.class, () -> manager.getIdentifiable(oid));
            assertEquals("IdentifiableNotFound", notFound.getErrorCode());
            assertEquals(oid, notFound.getErrorObject());
            assertTrue(manager.getIdentifiableOptional(oid).isEmpty());
            // The runtime variant wraps the checked exception as its cause.
            assertInstanceOf(IdentifiableNotFoundException.class,
                    assertThrows(IdentifiableNotFoundRuntimeException.class, () -> manager.getIdentifiableThrowRuntimeException(oid)).getCause());
            // With a message supplier there are two layers: a RuntimeException with the supplied
            // text, wrapping the runtime not-found exception.
            RuntimeException described = assertThrows(RuntimeException.class, () -> manager.getIdentifiableThrowRuntimeException(oid, () -> "lookup failed"));
            assertEquals("lookup failed", described.getMessage());
            assertInstanceOf(IdentifiableNotFoundRuntimeException.class, described.getCause());
            // One missing OID fails the whole list, even though the root's 1_000_000 resolves.
            assertThrows(IdentifiableNotFoundRuntimeException.class, () -> manager.getIdentifiablesThrowRuntimeException(List.of(1_000_000L, oid)));
            return null;
        });
    }

    @Test
    void aLaterRenameReachesTheUserChangeListener() {
        // Folder and element are made in earlier writes so the later rename is an edit of an
        // existing object.
        ExampleFolder folder = write(() -> new ExampleFolder(Name.valueOf("Top")));
        ExampleElement element = write(() -> {
            ExampleElement created = new ExampleElement(Name.valueOf("Alpha"));
            created.setParent(folder);
            return created;
        });
        ClassNotificationKey key = new ClassNotificationKey(ExampleElement.class.getName());
        List<ModelEvent> events = new ArrayList<>();
        Consumer<ModelEvent> consumer = events::add;
        // The listener sits on a shared singleton, so the finally block removes it to keep it from
        // reaching later writes or tests.
        DefaultNotificationHandlerDelegate.getInstance().addUserChangeListener(key, consumer);
        try {
            write(() -> {
                // An element created and renamed in the same write produces no event; only the
                // rename of the earlier element yields one IdentifiableEditEvent.
                new ExampleElement(Name.valueOf("New")).setName(Name.valueOf("Newer"));
                element.setName(Name.valueOf("Beta"));
                return null;
            });
            assertEquals(List.of(new IdentifiableEditEvent(key, element, 0)), events);
            write(() -> {
                // setNameWithoutFiring returns true when the name changes and false when it is
                // already equal, and fires no event in either case.
                assertTrue(element.setNameWithoutFiring(Name.valueOf("Gamma")));
                assertFalse(element.setNameWithoutFiring(Name.valueOf("Gamma")));
                return null;
            });
            assertEquals(1, events.size());
        } finally {
            DefaultNotificationHandlerDelegate.getInstance().removeUserChangeListener(key, consumer);
        }
        write(() -> {
            element.setName(Name.valueOf("Delta"));
            return null;
        });
        // After the listener is removed, a further rename no longer adds to the list.
        assertEquals(1, events.size());
    }

    @Test
    void namesInTheirForms() {
        write(() -> {
            ExampleElement alpha = new ExampleElement(Name.valueOf("alpha"));
            ExampleElement beta = new ExampleElement(Name.valueOf("Beta"));
            assertEquals(List.of("alpha", "alpha"), List.of(alpha.getNameAsString(), alpha.toString()));
            assertEquals(List.of(Name.valueOf("alpha"), Name.valueOf("alpha"), Name.valueOf("alpha")),
                    List.of(alpha.getGlobalName(), alpha.getNameData(), alpha.getModelLocaleName()));
            // The technical name is the name, then the simple class name and OID in brackets; a
            // non-identifiable gives its value and simple class name.
            assertEquals("alpha [ExampleElement - OID 1000001]", DefaultIdentifiable.getTechnicalName(alpha).stringValue());
            assertEquals("text [String]", DefaultIdentifiable.getTechnicalName("text").stringValue());
            assertEquals("oid=1000001", alpha.getIdentifier().getQuery().stringValue());
            // "alpha" sorts before "Beta" even though 'a' (97) is above 'B' (66), so names are not
            // compared by raw char codes.
            assertTrue(alpha.compareTo(beta) < 0 && beta.compareTo(alpha) > 0);
            return null;
        });
    }

    @Test
    void anElementsXMLRestoresItInAnotherModel() {
        String xml = write(() -> {
            ExampleElement element = new ExampleElement(Name.valueOf("Alpha"));
            // domainID is written only after it has been set.
            assertFalse(element.getLNXMLElement("Element").getAttributes().containsKey("domainID"));
            element.setDomainID(7);
            return element.getLNXMLElement("Element").toString();
        });
        Example.write(Example.openModel(new Database(), 2), "restore", () -> {
            // Rebuilding from XML in model 2 keeps the OID 1_000_001 from the XML and registers
            // the copy under it.
            ExampleElement copy = new ExampleElement(new XMLReader(xml).getRootElement());
            assertEquals(List.of(1_000_001L, 7L, "Alpha"), List.of(copy.getObjectID(), (long) copy.getDomainID(), copy.getNameAsString()));
            assertSame(copy, IdentifiableManager.current().getIdentifiable(1_000_001L));
            return null;
        });
    }

    @Test
    void theRestoredVersionPicksTheNameLayout() {
        // The Name encoded as XML text, used wherever a test case expects the coded layout.
        String coded = Encodings.encodeToXML(Name.valueOf("Coded"));
        write(() -> {
            // The cases show that with no version, or version 1.0.0, the coded form sits in
            // nameData. Versions 2.0.0 and 112.0.0 read a plain "name", 111.9.99 reads the coded
            // form wrapped in braces, 112.0.9 reads it bare, and 112.0.10 refuses a plain "name".
            assertEquals("Coded", restoredName(null, "nameData", coded));
            assertEquals("Plain", restoredName(null, "name", "Plain"));
            assertEquals("Plain", restoredName(new SoftwareVersion(2, 0, 0), "name", "Plain"));
            assertEquals("Coded", restoredName(new SoftwareVersion(111, 9, 99), "name", "{" + coded + "}"));
            assertEquals("Coded", restoredName(new SoftwareVersion(112, 0, 9), "name", coded));
            assertEquals("Plain", restoredName(new SoftwareVersion(112, 0, 0), "name", "Plain"));
            assertEquals("Coded", restoredName(new SoftwareVersion(1, 0, 0), "nameData", coded));
            assertThrows(IllegalStateException.class, () -> restoredName(new SoftwareVersion(112, 0, 10), "name", "Plain"));
            return null;
        });
    }

    /**
     * Sets the current root's restore version, with null clearing it, then builds an element from
     * a one-attribute XML and returns its name. Each call overwrites the version left by the
     * previous one.
     */
    private static String restoredName(SoftwareVersion version, String attribute, String value) {
        ((ExampleModelRoot) AbstractModelRoot.current()).setRestoreMetaInformation(version == null ? null : () -> version);
        LNElement element = new LNElement("ExampleElement");
        element.setAttribute(attribute, value);
        return new ExampleElement(element).getNameAsString();
    }

    @Test
    void viewsCarryOIDNameClassAndPath() {
        write(() -> {
            TreeDataNode node = new ExampleElement(Name.valueOf("res")).createTreeDataNode(Symbol.NIL, 0);
            assertEquals(List.of(1_000_001L, Name.valueOf("res"), ExampleElement.class.getName(), URIPath.NIL),
                    List.of(node.getObjectID(), node.getNameData(), node.getClassName(), node.getURIPath()));
            // Non-taskable nodes share the configuration instance that createNonTaskable returns.
            assertSame(TaskableComponentConfiguration.createNonTaskable(), node.getTaskableComponentConfiguration());
            IdentifiableView rootView = AbstractModelRoot.current().createIdentifiableView();
            // The root's view name "Example model 1" comes from the model number given to
            // openModel.
            assertEquals(List.of(1_000_000L, Name.valueOf("Example model 1"), ExampleModelRoot.class.getName(), URIPath.NIL),
                    List.of(rootView.getObjectID(), rootView.getNameData(), rootView.getClassName(), rootView.getURIPath()));
            return null;
        });
    }
}
