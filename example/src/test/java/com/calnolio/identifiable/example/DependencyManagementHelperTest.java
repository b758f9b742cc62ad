/*
 * Tests the helper that reports and clears dependency vetoes in an example model. Vetoes are
 * registered with the root's dependency actor, and the helper's reasons for a sovereign are turned
 * into a media document, then checked as plain text and as XML. Both helper tests run inside one
 * write access of the model that this test instance opened. The last test checks the countdown
 * latch on its own, outside any model.
 */
package com.calnolio.identifiable.example;

import static com.calnolio.fi_dependency.DefaultVetoableOperationType.DELETE;
import static com.calnolio.fi_dependency.DefaultVetoableOperationType.MODIFY;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.calnolio.actor.async.Failure;
import com.calnolio.fi_api.common.GenericIdentifiableRef;
import com.calnolio.fi_dependency.DefaultVetoableOperationType;
import com.calnolio.identifiable.database.model.DependencyManagementHelper;
import com.calnolio.identifiable.database.model.util.InterruptableCountDownLatch;
import com.calnolio.lisa.doc.html.MediaBlock;
import com.calnolio.lisa.doc.html.MediaDocument;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import ln.base_data.text.Name;
import ln.imdb.Database;
import ln.imdb.IMDB;

import org.junit.jupiter.api.Test;

class DependencyManagementHelperTest {

    /**
     * JUnit makes a new instance for each test method, so every test starts with a new, empty
     * database.
     */
    private final IMDB imdb = Example.openModel(new Database(), 1);
    private final ExampleModelRoot root = (ExampleModelRoot) imdb.getRoot();
    private final DependencyManagementHelper helper = root.getDependencyManagementHelper();

    /**
     * The new element becomes a dependent that vetoes the given operation type on the sovereign:
     * its reference goes first, the sovereign's last. It is returned so a test can deregister it
     * later.
     */
    private ExampleElement dependentOf(ExampleElement sovereign, String name, DefaultVetoableOperationType type) {
        ExampleElement dependent = new ExampleElement(Name.valueOf(name));
        root.getDependencyActor().registerVeto(GenericIdentifiableRef.of(dependent.getObjectID()), type,
                GenericIdentifiableRef.of(sovereign.getObjectID()));
        return dependent;
    }

    /**
     * Collects the helper's reasons for this sovereign and type into a fresh list and wraps them
     * in a document, so a test can compare either plain text or XML.
     */
    private MediaDocument reasons(ExampleElement sovereign, DefaultVetoableOperationType type) {
        List<MediaBlock> reasons = new ArrayList<>();
        helper.fillWithVetoingReasonsFor(sovereign.getObjectID(), type, reasons);
        return MediaDocument.createMediaDocument(reasons);
    }

    @Test
    void listsTenDependentsOfTheAskedTypeAndDeregistersKnownOnes() {
        Example.write(imdb, "vetoes", () -> {
            ExampleElement sovereign = new ExampleElement(Name.valueOf("Sovereign"));
            // A MODIFY veto on the same sovereign, which the DELETE listing below must leave out.
            dependentOf(sovereign, "Editor", MODIFY);
            ExampleElement first = dependentOf(sovereign, "D0", DELETE);
            // Together with D0 this makes twelve DELETE dependents, two more than the helper
            // lists.
            for (int i = 1; i < 12; i++) {
                dependentOf(sovereign, "D" + i, DELETE);
            }
            MediaDocument reasons = reasons(sovereign, DELETE);
            String xml = reasons.toXMLElement("reasons").toString();
            // Splitting with limit -1 keeps empty trailing pieces, so the piece count minus one is
            // the number of hyperlink parts: ten listed dependents.
            assertEquals(10, xml.split("\"HyperlinkContent\"", -1).length - 1, xml);
            // The plural header comes first, then D0, then nine single-digit names (D10 and D11
            // cannot match D\d followed by a newline), then a line counting the two left over. The
            // single MODIFY dependent gets the singular header and no count line.
            assertTrue(reasons.getPlainText().matches("Es bestehen noch folgende Abhängigkeiten:\nD0\n(D\\d\n){9}2 weitere\\.\\.\\."), xml);
            assertEquals("Es besteht noch folgende Abhängigkeit:\nEditor", reasons(sovereign, MODIFY).getPlainText());

            // Deregistering D0 drops its veto on the sovereign. An object ID with no registrations
            // is accepted without an exception.
            helper.deregisterAllSovereignsIfPresent(first.getObjectID());
            helper.deregisterAllSovereignsIfPresent(999_999L);
            // Eleven dependents remain: D1 leads, nine more follow (two-digit names are allowed
            // now), and one is counted as left over.
            assertTrue(reasons(sovereign, DELETE).getPlainText().matches("[^\n]+\nD1\n(D\\d+\n){9}1 weitere\\.\\.\\."));
            return null;
        });
    }

    @Test
    void anActorFailureSurfacesWithItsMessage() {
        Example.write(imdb, "failing actor", () -> {
            ExampleElement sovereign = new ExampleElement(Name.valueOf("Sovereign"));
            // Once the actor fails, both the reasons query and deregistration throw
            // IllegalStateException carrying the failure's message.
            root.getDependencyActor().failWith(Failure.badRequest("actor down"));
            assertEquals("actor down", assertThrows(IllegalStateException.class, () -> reasons(sovereign, DELETE)).getMessage());
            assertEquals("actor down", assertThrows(IllegalStateException.class,
                    () -> helper.deregisterAllSovereignsIfPresent(sovereign.getObjectID())).getMessage());
            return null;
        });
    }

    @Test
    void theLatchTimesOutOrIsReleasedByAFailure() {
        // Nothing counts this latch down, so await returns false after 20 ms and stores a failure
        // whose message names that timeout.
        InterruptableCountDownLatch latch = new InterruptableCountDownLatch(2);
        assertFalse(latch.await(20, TimeUnit.MILLISECONDS));
        assertEquals("Couldn't handle operation within 20 milliseconds! Please try again.", latch.getFailure().message());

        // One countdown leaves a count of one and no failure. interrupt then releases await at
        // once with true, even though the count never reached zero, and keeps the given failure.
        latch = new InterruptableCountDownLatch(2);
        latch.countDown();
        assertNull(latch.getFailure());
        latch.interrupt(Failure.badRequest("gone"));
        assertTrue(latch.await(1, TimeUnit.MINUTES));
        assertTrue(latch.isInterrupted());
        assertEquals("gone", latch.getFailure().message());
    }
}
