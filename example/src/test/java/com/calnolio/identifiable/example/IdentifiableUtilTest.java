/*
 * Covers the validation and lookup helpers of IdentifiableUtil and the typed resource lookup on
 * IdentifiableManager. Validation failures arrive as IllegalUserActionException with a German user
 * message and an error code, and assertRefused checks both together. Lookups by URIPath go through
 * ResourceUtil's registry to the registered resource, so ResourceElement gives an example element
 * a path built from its OID. The cases include a missing path, a resource of the wrong type, and
 * null or NIL input.
 */
package com.calnolio.identifiable.example;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.calnolio.identifiable.database.model.IdentifiableManager;
import com.calnolio.identifiable.database.model.IdentifiableUtil;
import com.calnolio.identifiable.database.model.folder.Folder;
import com.calnolio.identifiable.database.model.folder.FolderElement;
import com.calnolio.identifiable.server.modelaccess.IdentifiableNotFoundException.IdentifiableNotFoundRuntimeException;
import com.calnolio.identifiable.server.modelaccess.IllegalUserActionException;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.Executable;

import ln.base_data.other.Symbol;
import ln.base_data.text.ID;
import ln.base_data.text.Name;
import ln.base_data.text.NameData;
import ln.base_data.uri.URIPath;
import ln.imdb.Database;
import ln.imdb.IMDB;

import calnolio.api.rest.Resource;
import calnolio.api.rest.exceptions.ResourceException;
import calnolio.plaf.jre.service.res.ResourceUtil;

class IdentifiableUtilTest {

    @Test
    void folderRefusesMissingNameSymbolAndParent() {
        IMDB imdb = Example.openModel(new Database(), 1);
        Example.write(imdb, "validate", () -> {
            ExampleFolder folder = new ExampleFolder(Name.valueOf("Projects"));
            // Removing the parent and validating a NIL parent name directly both produce this
            // message.
            String noParent = "Bitte geben Sie ein Elternelement für das Element 'Projects' an!";
            // A NIL name is refused with code RenameFailed, and its message does not name the
            // element.
            assertRefused("Bitte geben Sie einen Namen an!", "RenameFailed", () -> folder.setName(Name.NIL));
            assertRefused("Bitte geben Sie ein Symbol für das Element 'Projects' an!", "iconPresenceValidationError",
                    () -> folder.setSymbol(Symbol.NIL));
            assertRefused(noParent, "parentPresenceValidationError", () -> folder.setParent((Folder) null));
            // validateParentPresence takes the parent's name and the element's name, and a NIL
            // parent name counts as no parent.
            assertRefused(noParent, "parentPresenceValidationError", () -> IdentifiableUtil.validateParentPresence(Name.NIL, folder.getNameData()));
            return null;
        });
    }

    /**
     * Fails unless the call throws IllegalUserActionException with exactly this message and error
     * code.
     */
    private static void assertRefused(String message, String errorCode, Executable call) {
        IllegalUserActionException refusal = assertThrows(IllegalUserActionException.class, call);
        assertEquals(message, refusal.getMessage());
        assertEquals(errorCode, refusal.getErrorCode());
    }

    @Test
    void resourceElementIsFoundByItsUriPath() {
        IMDB imdb = Example.openModel(new Database(), 1);
        Example.write(imdb, "resources", () -> {
            ResourceElement element = new ResourceElement(Name.valueOf("Document"));
            URIPath path = IdentifiableUtil.getURIPath(element);
            // The path is "/t11/" followed by the OID, for example "/t11/1000001" for the first
            // element in a new model.
            assertEquals("/t11/" + element.getObjectID(), path.stringValue());
            assertEquals(path, element.createIdentifiableView().getURIPath());
            // An element that is not a Resource has the NIL path.
            assertEquals(URIPath.NIL, IdentifiableUtil.getURIPath(new ExampleElement(Name.valueOf("Plain"))));
            // Lookup by path only finds resources that have been registered.
            ResourceUtil.register(element);
            assertSame(element, IdentifiableUtil.getIdentifiable(ResourceElement.class, path));
            assertSame(element, IdentifiableUtil.getNullableIdentifiable(ResourceElement.class, path));
            return null;
        });
    }

    @Test
    void lookupsByUriPathRefuseMissingAndWrongResources() {
        URIPath missing = URIPath.valueOf("/t11/missing");
        URIPath other = URIPath.valueOf("/t11/other");
        ResourceUtil.register(() -> other);
        String type = ResourceElement.class.getName();

        // The nullable lookup returns null for null, NIL and unregistered paths.
        assertNull(IdentifiableUtil.getNullableIdentifiable(ResourceElement.class, null));
        assertNull(IdentifiableUtil.getNullableIdentifiable(ResourceElement.class, URIPath.NIL));
        assertNull(IdentifiableUtil.getNullableIdentifiable(ResourceElement.class, missing));
        // A resource of the wrong type throws even in the nullable lookup, with the simple class
        // name in the message and a ResourceException as cause.
        var wrong = assertThrows(IllegalArgumentException.class, () -> IdentifiableUtil.getNullableIdentifiable(ResourceElement.class, other));
        assertEquals("Element /t11/other is not a ResourceElement", wrong.getMessage());
        assertInstanceOf(ResourceException.class, wrong.getCause());

        // The non-null lookup names the type by its fully qualified name: a null path gives "You
        // must provide", a missing one gives "Cannot find", and a wrong type gives the same
        // refusal as above.
        assertEquals("You must provide a " + type + "!", assertThrows(IllegalArgumentException.class,
                () -> IdentifiableUtil.getIdentifiable(ResourceElement.class, null)).getMessage());
        assertEquals("Cannot find " + type + " for /t11/missing", assertThrows(IllegalArgumentException.class,
                () -> IdentifiableUtil.getIdentifiable(ResourceElement.class, missing)).getMessage());
        wrong = assertThrows(IllegalArgumentException.class, () -> IdentifiableUtil.getIdentifiable(ResourceElement.class, other));
        assertEquals("Element /t11/other is not a " + type, wrong.getMessage());
        assertInstanceOf(ResourceException.class, wrong.getCause());
    }

    @Test
    void managerChecksTheExpectedTypeOfAResource() {
        IMDB imdb = Example.openModel(new Database(), 1);
        Example.write(imdb, "resource by ID", () -> {
            ExampleElement element = new ExampleElement(Name.valueOf("Alpha"));
            IdentifiableManager manager = IdentifiableManager.current();
            // A resource ID is the OID written as a decimal string.
            ID id = ID.valueOf(Long.toString(element.getObjectID()));
            // The expected type may be any supertype, so FolderElement accepts an ExampleElement.
            assertSame(element, manager.getIdentifiableResourceThrowRuntimeException(id, FolderElement.class));
            // A type the element does not have gives an IllegalStateException that names the
            // expected and the actual class.
            assertEquals("Invalid result, resource-element is expected to be of type '" + ExampleFolder.class.getName()
                    + "', but is of type '" + ExampleElement.class.getName() + "'", assertThrows(IllegalStateException.class,
                    () -> manager.getIdentifiableResourceThrowRuntimeException(id, ExampleFolder.class)).getMessage());
            // An ID that resolves to no identifiable gives the not-found runtime exception
            // instead.
            assertThrows(IdentifiableNotFoundRuntimeException.class,
                    () -> manager.getIdentifiableResourceThrowRuntimeException(ID.valueOf("999"), ExampleElement.class));
            return null;
        });
    }

    /** An element that is also a resource, found under /t11/<its OID>. */
    static class ResourceElement extends ExampleElement implements Resource {

        ResourceElement(NameData name) {
            super(name);
        }

        @Override
        public URIPath getPath() {
            // Built from the current OID on every call, so the path follows the element's OID.
            return URIPath.valueOf("/t11/" + getObjectID());
        }
    }
}
