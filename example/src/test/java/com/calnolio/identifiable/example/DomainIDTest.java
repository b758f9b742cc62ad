/*
 * Tests the manager that hands out and registers integer domain IDs under a name and records the
 * last ID per name on the model root. The Managed interface routes an identifiable's create,
 * remove and register calls to one manager. Domain is a bare domain identifiable that can also be
 * rebuilt from XML, and DomainElement is an example element whose kill gives its ID back. Every
 * test runs through write inside a write access of a fresh model, because last reads the current
 * root.
 */
package com.calnolio.identifiable.example;

import com.calnolio.identifiable.database.model.AbstractDomainIdentifiable;
import com.calnolio.identifiable.database.model.AbstractModelRoot;
import com.calnolio.identifiable.database.model.DomainIDManager;
import com.calnolio.identifiable.database.model.DomainIDManager.DomainIdentifiableNotFoundException;
import com.calnolio.identifiable.server.model.DomainIdentifiable;

import ln.base_data.text.Name;
import ln.imdb.Database;
import ln.imdb.IMDB;
import ln.xml.LNElement;
import ln.xml.XMLReader;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class DomainIDTest {

    /** Takes its domain IDs from one manager. */
    interface Managed extends DomainIdentifiable {
        /**
         * Each implementation supplies the manager; the default methods below only delegate to it.
         */
        DomainIDManager manager();

        @Override
        default int createDomainID() {
            return manager().createDomainID(this);
        }

        @Override
        default void removeDomainID() {
            manager().removeDomainID(this);
        }

        @Override
        default void registerDomainID() {
            // Registers whatever ID the object currently holds.
            manager().registerDomainID(this, getDomainID());
        }
    }

    /** A domain identifiable that takes its IDs from one manager. */
    static final class Domain extends AbstractDomainIdentifiable implements Managed {
        private final DomainIDManager manager;

        Domain(DomainIDManager manager) {
            this.manager = manager;
        }

        /**
         * Used only to read the ID back from XML, so no manager is set.
         */
        Domain(LNElement element) {
            super(element);
            manager = null;
        }

        @Override
        public DomainIDManager manager() {
            return manager;
        }
    }

    /** An example element with a domain ID, which its kill gives back. */
    static final class DomainElement extends ExampleElement implements Managed {
        private final DomainIDManager manager;

        DomainElement(DomainIDManager manager) {
            super(Name.valueOf("Domain element"));
            this.manager = manager;
        }

        @Override
        public DomainIDManager manager() {
            return manager;
        }
    }

    /**
     * Lets a test lambda throw checked exceptions.
     */
    interface Job {
        Object run(DomainIDManager manager) throws Exception;
    }

    /** Runs the job in a write access of a new model, with a manager for "orderNo". */
    private static void write(Job job) {
        IMDB imdb = Example.openModel(new Database(), 1);
        // Each test gets a new manager for "orderNo"; the job's result is passed back through
        // Example.write.
        Example.write(imdb, "test", () -> job.run(new DomainIDManager("orderNo")));
    }

    /**
     * The last ID recorded for the name on the current root, which exists only inside a write
     * access.
     */
    private static Integer last(String name) {
        return AbstractModelRoot.current().getLastDomainID(name);
    }

    @Test
    void createDomainIDCountsFrom30OnTheRootsLastID() {
        write(m -> {
            // The first ID for a name is 30 and the next is 31, and the root records 31 as last.
            assertEquals(30, m.createDomainID(new Domain(m)));
            assertEquals(31, m.createDomainID(new Domain(m)));
            assertEquals(31, last("orderNo"));
            // A manager for another name keeps its own counter, which also starts at 30.
            assertEquals(30, new DomainIDManager("invoiceNo").createDomainID(new Domain(m)), "another name counts alone");
            // Registering 50 raises the last ID, so the next one created is 50 + 1 = 51.
            m.registerDomainID(new Domain(m), 50);
            assertEquals(51, m.createDomainID(new Domain(m)));
            DomainIDManager low = new DomainIDManager("low");
            // After registering 5, the next ID is 30, not 6: a new ID is never below 30.
            low.registerDomainID(new Domain(low), 5);
            assertEquals(30, low.createDomainID(new Domain(low)), "a last ID below 30 starts again at 30");
            return null;
        });
    }

    @Test
    void registerDomainIDRefusesAnIDHeldByAnotherAndRaisesTheLastID() {
        write(m -> {
            Domain a = new Domain(m);
            m.registerDomainID(a, 40);
            // Registering the same object at the same ID again is accepted. Another object asking
            // for 40 is refused, and the first keeps it.
            m.registerDomainID(a, 40);
            assertThrows(IllegalStateException.class, () -> m.registerDomainID(new Domain(m), 40));
            assertSame(a, m.getDomainIdentifiable(40));
            assertEquals(40, last("orderNo"));
            // 35 is registered without an error but leaves the last ID at 40, so the last ID only
            // rises.
            m.registerDomainID(new Domain(m), 35);
            assertEquals(40, last("orderNo"), "a lower ID leaves the last ID");
            return null;
        });
    }

    @Test
    void getDomainIdentifiableAndRemoveDomainID() {
        write(m -> {
            Domain a = new Domain(m);
            int id = m.createDomainID(a);
            assertSame(a, m.getDomainIdentifiable(id));
            // An unknown ID throws DomainIdentifiableNotFoundException rather than returning null.
            assertThrows(DomainIdentifiableNotFoundException.class, () -> m.getDomainIdentifiable(99));
            m.removeDomainID(a);
            assertThrows(DomainIdentifiableNotFoundException.class, () -> m.getDomainIdentifiable(id));
            m.registerDomainID(new Domain(m), id);
            // Removing an object that holds no ID leaves every registration in place.
            m.removeDomainID(new Domain(m));
            assertNotNull(m.getDomainIdentifiable(id), "removing one never registered takes nothing");

            // The element is placed in a folder before it takes an ID; killing it later frees that
            // ID.
            DomainElement element = new DomainElement(m);
            element.setParent(new ExampleFolder(Name.valueOf("Folder")));
            element.setNewDomainID();
            int elementID = element.getDomainID();
            assertSame(element, m.getDomainIdentifiable(elementID));
            element.kill();
            assertThrows(DomainIdentifiableNotFoundException.class, () -> m.getDomainIdentifiable(elementID));
            return null;
        });
    }

    @Test
    void theMaximumValueIsRefused() {
        write(m -> {
            // After MAX_VALUE is registered, the next ID would exceed int's range, so creation
            // throws and the last ID stays at MAX_VALUE.
            m.registerDomainID(new Domain(m), Integer.MAX_VALUE);
            assertThrows(IllegalStateException.class, () -> m.createDomainID(new Domain(m)));
            assertEquals(Integer.MAX_VALUE, last("orderNo"));
            return null;
        });
    }

    @Test
    void handleDomainIDAndSetNewDomainID() {
        write(m -> {
            Domain kept = new Domain(m);
            // A positive ID is kept and registered as it is, and it raises the last ID to 70.
            kept.setDomainID(70);
            kept.handleDomainID();
            assertEquals(70, kept.getDomainID());
            assertSame(kept, m.getDomainIdentifiable(70));
            assertEquals(70, last("orderNo"));

            Domain fresh = new Domain(m);
            // An unset ID (0) or a negative one is replaced by a fresh one: 71, then 72.
            fresh.handleDomainID();
            assertEquals(71, fresh.getDomainID());
            assertSame(fresh, m.getDomainIdentifiable(71));
            Domain negative = new Domain(m);
            negative.setDomainID(-3);
            negative.handleDomainID();
            assertEquals(72, negative.getDomainID());

            // setNewDomainID replaces even a valid ID with the next one, 73, and registers the
            // object under it.
            kept.setNewDomainID();
            assertEquals(73, kept.getDomainID());
            assertSame(kept, m.getDomainIdentifiable(73));
            return null;
        });
    }

    @Test
    void abstractDomainIdentifiableKeepsItsIDThroughXML() {
        write(m -> {
            Domain a = new Domain(m);
            // A new Domain reads 0 until an ID is set.
            assertEquals(0, a.getDomainID());
            a.setDomainID(42);
            assertEquals(42, a.getDomainID());
            // The ID survives a round trip through getXMLElement and the XML constructor.
            String xml = a.getXMLElement("Domain").toString();
            assertEquals(42, new Domain(new XMLReader(xml).getRootElement()).getDomainID());
            assertEquals(0, new Domain(new LNElement("Domain")).getDomainID(), "a missing attribute reads as 0");
            return null;
        });
    }
}
