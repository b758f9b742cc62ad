/*
 * Tests deletion, write permission and lock checks on a model whose Root records what the
 * full-text index is asked to drop and whose Probe records which kill phase it was called in. The
 * imdb and root fields are built for each test instance: the root is installed, granted
 * ExampleFolder.WRITE and marked initialized in one write before any test body runs. Each step
 * goes through write, so its changes commit before the next step reads them. The lock test then
 * repeats a refused move under the lock's own owner.
 */
package com.calnolio.identifiable.example;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.calnolio.identifiable.database.model.Identifiable;
import com.calnolio.identifiable.database.model.folder.Folder;
import com.calnolio.identifiable.database.model.util.FullTextSearchDelegate;
import com.calnolio.identifiable.database.model.util.empty.EmptyFullTextSearchDelegate;
import com.calnolio.identifiable.server.modelaccess.IllegalUserActionException;
import com.calnolio.identifiable.shared.datamodel.OptionalStructureChangeHint;
import com.calnolio.lisa.doc.html.MediaBlock;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

import ln.base_data.num.Int32;
import ln.base_data.permission.Permission;
import ln.base_data.text.Name;
import ln.imdb.Database;
import ln.imdb.IMDB;
import ln.imdb.WriteAccess;
import ln.imdb.locking.LockOwner;
import ln.imdb.txn.Transaction;
import ln.imdb.util.LockingException;

import org.jetbrains.annotations.NotNull;
import org.junit.jupiter.api.Test;

class KillTest {

    /** The example's model root, with a full-text index that records what is queued for removal. */
    static class Root extends ExampleModelRoot {
        /**
         * Filled by the delegate below, in the order elements are queued for removal from the
         * index.
         */
        final List<Identifiable> unindexed = new ArrayList<>();

        Root() {
            super(1_000_000L, Name.valueOf("Kill model"));
        }

        @Override
        public @NotNull FullTextSearchDelegate getFullTextSearchDelegate() {
            return new EmptyFullTextSearchDelegate() {
                @Override
                public void addObjectToDeleteFromIndex(@NotNull Identifiable identifiable) {
                    unindexed.add(identifiable);
                }
            };
        }
    }

    /** An element with own write permissions, noting its kill context. */
    static class Probe extends ExampleElement {
        /**
         * Starts as null; the tests try null, an empty set and a set holding a foreign permission.
         */
        Set<Permission> permissions;
        boolean withinKillContextWhenAsked, killingInDoKill;

        Probe(String name) {
            super(Name.valueOf(name));
        }

        @Override
        public Set<Permission> getWriteAccessPermissions() {
            return permissions;
        }

        @Override
        protected void fillWithKillRejectingReasons(@NotNull List<MediaBlock> reasons) {
            // Set to true only when kill reasons are collected inside the kill context before
            // killing starts. No reason is added, so the kill is not rejected.
            withinKillContextWhenAsked = isWithinKillContext() && !isKillingInProgress();
        }

        @Override
        protected void doKill(Set<OptionalStructureChangeHint> hints) {
            // Records that doKill runs while killing is in progress and still inside the kill
            // context.
            killingInDoKill = isKillingInProgress() && isWithinKillContext();
        }
    }

    /**
     * Built directly instead of through openModel so the custom Root can be installed.
     */
    private final IMDB imdb = new IMDB(new Database(), Int32.valueOf(1));
    /**
     * Declared after imdb because field initializers run in order and write needs imdb.
     */
    private final Root root = write("open", () -> {
        Root root = new Root();
        imdb.setRoot(root);
        // ExampleFolder.WRITE granted on the root is what later lets a probe with a foreign
        // permission write once it has a parent folder.
        root.grantPermission(ExampleFolder.WRITE);
        root.setInitialized();
        return root;
    });

    private <E> E write(String name, Callable<E> callable) {
        return Example.write(imdb, name, callable);
    }

    @Test
    void killTellsTheFolderFreesTheNameAndLeavesTheIndices() {
        ExampleFolder folder = write("build", () -> new ExampleFolder(Name.valueOf("Top")));
        Probe alpha = write("add", () -> {
            Probe probe = new Probe("Alpha");
            probe.setParent(folder);
            return probe;
        });
        // After deleteElement returns, the kill context has ended, and a new element named "Alpha"
        // can be created in the same write.
        ExampleElement newAlpha = write("kill", () -> {
            alpha.deleteElement();
            assertFalse(alpha.isWithinKillContext());
            return new ExampleElement(Name.valueOf("Alpha"));
        });
        write("check", () -> {
            assertTrue(alpha.withinKillContextWhenAsked);
            assertTrue(alpha.killingInDoKill);
            // The folder no longer lists the killed child, and the element was queued for index
            // removal exactly once.
            assertEquals(List.of(), folder.getChildren());
            assertEquals("Alpha", newAlpha.getNameAsString());
            assertEquals(List.of(alpha), root.unindexed);
            assertTrue(alpha.isElementMarkedAsDeleted());
            return null;
        });
    }

    @Test
    void writeAccessComesFromPermissionsTheParentFolderOrTheContext() {
        write("rules", () -> {
            Probe probe = new Probe("Loose");
            // A probe with no parent and null permissions is refused with code Permission and
            // stays undeleted.
            IllegalUserActionException refused = assertThrows(IllegalUserActionException.class, probe::delete);
            assertEquals("Permission", refused.getErrorCode());
            assertFalse(probe.isElementMarkedAsDeleted());

            Transaction tx = Transaction.current();
            // Each context flag grants write access on its own, and it is removed before the next
            // one is tried so the two are checked separately.
            for (String context : List.of("listenerSubjectEdited", "workspaceEdit")) {
                tx.setContext(tx, context, true);
                assertTrue(probe.allowsWriteAccess(), context);
                tx.removeContext(tx, context);
            }
            // An empty permission set allows writing, a foreign one refuses it, and a parent
            // folder then allows it again.
            probe.permissions = Set.of();
            assertTrue(probe.allowsWriteAccess());
            probe.permissions = Set.of(new Permission("other"));
            assertFalse(probe.allowsWriteAccess());
            probe.setParent(new ExampleFolder(Name.valueOf("Writable")));
            assertTrue(probe.allowsWriteAccess());
            return null;
        });
    }

    @Test
    void movingAFolderWithADescendantLockedByAnotherOwnerIsRefused() {
        LockOwner bob = () -> "bob";
        ExampleFolder[] folders = write("build and lock", () -> {
            ExampleFolder top = new ExampleFolder(Name.valueOf("Top"));
            ExampleFolder moved = new ExampleFolder(Name.valueOf("Moved"));
            ExampleFolder inner = new ExampleFolder(Name.valueOf("Inner"));
            ExampleElement gamma = new ExampleElement(Name.valueOf("Gamma"));
            moved.setParent(top);
            inner.setParent(moved);
            gamma.setParent(inner);
            // The lock sits on Gamma, two levels below the folder that will be moved.
            imdb.getLockManager().lock(gamma, bob);
            return new ExampleFolder[] {top, moved, new ExampleFolder(Name.valueOf("Target"))};
        });
        Callable<Folder> move = () -> {
            folders[1].setParent(folders[2]);
            return folders[1].getParent();
        };
        // The move fails because of a lock on a descendant: the cause is a LockingException, and
        // the message names the locked object and its owner.
        IllegalUserActionException refused = assertThrows(IllegalUserActionException.class, () -> write("move", move));
        assertInstanceOf(LockingException.class, refused.getCause());
        assertEquals("Das Objekt 'Gamma' ist zurzeit durch den Benutzer 'bob' gesperrt. Änderungen können daher nicht durchgeführt werden.",
                refused.getMessage());

        // The same move run with bob as lock owner succeeds, and execute returns the callable's
        // result, the new parent Target.
        WriteAccess asBob = WriteAccess.createWriteAccess("move as bob", move);
        asBob.setLockOwner(bob);
        assertSame(folders[2], imdb.execute(asBob));
    }
}
