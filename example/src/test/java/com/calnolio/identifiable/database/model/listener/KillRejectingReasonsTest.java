/*
 * Checks which kill-rejecting reason a folder reports as its obstacles are removed one by one: a
 * killing-vetoer key hides a lock, a lock hides a dependency veto, and a dependency hides the
 * folder's own root-element reason. It also checks that the delayed-execution variant skips the
 * lock. A kill with a remaining reason must throw IllegalUserActionException with code
 * NotKillable, carry the reason as a MediaDocument and leave the folder unmarked. All of it runs
 * in one write access on a fresh IMDB with an example root.
 */
package com.calnolio.identifiable.database.model.listener;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.calnolio.fi_api.common.GenericIdentifiableRef;
import com.calnolio.fi_dependency.DefaultVetoableOperationType;
import com.calnolio.identifiable.database.model.IdentifiableIndexManager;
import com.calnolio.identifiable.example.ExampleElement;
import com.calnolio.identifiable.example.ExampleFolder;
import com.calnolio.identifiable.example.ExampleModelRoot;
import com.calnolio.identifiable.server.modelaccess.IllegalUserActionException;
import com.calnolio.lisa.doc.html.MediaBlock;
import com.calnolio.lisa.doc.html.MediaDocument;

import java.util.List;
import java.util.Optional;

import ln.base_data.num.Int32;
import ln.base_data.text.Name;
import ln.imdb.Database;
import ln.imdb.IMDB;
import ln.imdb.WriteAccess;
import ln.imdb.persistent.indices.MultiKeyIndex;
import ln.imdb.veto.KillingVetoer;

import org.junit.jupiter.api.Test;

/** Sits in the listener package to create KillingVetoerKeys, as the host's vetoers would. */
class KillRejectingReasonsTest {

    /**
     * An ExampleElement that is also a KillingVetoer; its callbacks do nothing, and its name
     * "Vetoer" is what the dependency message lists.
     */
    static class Vetoer extends ExampleElement implements KillingVetoer {
        Vetoer() {
            super(Name.valueOf("Vetoer"));
        }

        @Override
        public void fireVetoerModified() {
        }

        @Override
        public void fireVetoerKilled() {
        }
    }

    /**
     * An empty Optional is rendered like an empty list of reasons.
     */
    private static String text(Optional<List<MediaBlock>> reasons) {
        return MediaDocument.createMediaDocument(reasons.orElse(List.of())).getPlainText();
    }

    @Test
    void reasonsComeFromVetoersLocksDependentsOrTheSubclassInThatOrderAndRefuseAKill() {
        IMDB imdb = new IMDB(new Database(), Int32.valueOf(1));
        imdb.execute(WriteAccess.createWriteAccess("reasons", () -> {
            ExampleModelRoot root = new ExampleModelRoot(1_000_000L, Name.valueOf("Model"));
            imdb.setRoot(root);
            root.grantPermission(ExampleFolder.WRITE);
            root.setInitialized();
            ExampleFolder top = new ExampleFolder(Name.valueOf("Top"));
            ExampleElement leaf = new ExampleElement(Name.valueOf("Leaf"));
            leaf.setParent(top);
            Vetoer vetoer = new Vetoer();
            // Pairs the vetoable folder with the vetoer; this index entry is what the vetoer
            // reason comes from, since removing it removes that message.
            KillingVetoerKey key = new KillingVetoerKey(top.getIdentifier(), vetoer.getIdentifier());
            MultiKeyIndex<KillingVetoerKey> keys = IdentifiableIndexManager.current().getKillingVetoerKeyByVetoableIndex();
            keys.getOrAdd(key);
            // Locks Top for the user named by the supplier, "bob", whom the lock reason quotes.
            imdb.getLockManager().lock(top, () -> "bob");
            // Registers a veto by the vetoer against DELETE of Top, which is the source of the
            // dependency reason.
            root.getDependencyActor().registerVeto(GenericIdentifiableRef.of(vetoer.getObjectID()), DefaultVetoableOperationType.DELETE,
                    GenericIdentifiableRef.of(top.getObjectID()));

            // All three obstacles are present here, yet only the vetoer message is reported.
            assertEquals("Das Element wird noch von '" + vetoer.getIdentifier() + "' verwendet.", text(top.getKillRejectingReasons()));
            keys.remove(key);
            // With the key gone, the lock reason comes next.
            assertEquals("Das Objekt 'Top' ist zurzeit durch den Benutzer 'bob' gesperrt und kann daher nicht gelöscht werden.",
                    text(top.getKillRejectingReasons()));
            String dependency = "Es besteht noch folgende Abhängigkeit:\nVetoer";
            // The delayed-execution variant leaves the lock out and reports the dependency even
            // while Top is locked.
            assertEquals(dependency, text(top.getKillRejectingReasonsForDelayedExecution()));
            imdb.getLockManager().unlock(top);
            assertEquals(dependency, text(top.getKillRejectingReasons()));
            // With the veto gone, only the folder's own reason is left, because Top has no parent.
            root.getDependencyManagementHelper().deregisterAllSovereignsIfPresent(vetoer.getObjectID());
            String rootFolder = "Der Ordner 'Top' kann nicht gelöscht werden, weil er ein Wurzelelement darstellt!";
            assertEquals(rootFolder, text(top.getKillRejectingReasons()));
            assertFalse(top.isElementDeletable());
            // The leaf is deletable, since ExampleElement adds no reasons and nothing else blocks
            // it.
            assertTrue(leaf.isElementDeletable());

            // The refused kill carries the same reason text as getKillRejectingReasons, and Top is
            // not marked as deleted afterwards.
            IllegalUserActionException refused = assertThrows(IllegalUserActionException.class, top::kill);
            assertEquals("NotKillable", refused.getErrorCode());
            assertEquals(rootFolder, ((MediaDocument) refused.getErrorObject()).getPlainText());
            assertFalse(top.isElementMarkedAsDeleted());
            return null;
        }));
    }
}
