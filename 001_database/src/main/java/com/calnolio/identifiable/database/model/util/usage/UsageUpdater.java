/*
 * Collects usage owners and element users that changed during a database access, then asks the
 * affected owners to schedule model edit events once the access has finished. current() returns
 * the single instance registered with the current DatabaseAccess under the key "UsageUpdater",
 * creating and registering it on first use. Changes are recorded through the add methods, and
 * run() later notifies the owners that are not deleted: the directly changed owners, plus every
 * owner used by a changed user.
 */
package com.calnolio.identifiable.database.model.util.usage;

import com.calnolio.identifiable.database.model.AbstractModelRoot;

import java.util.Collection;
import java.util.Set;

import ln.imdb.DatabaseAccess;
import ln.imdb.PostDatabaseAccessRunner;

import org.eclipse.collections.impl.factory.Sets;

public class UsageUpdater implements PostDatabaseAccessRunner {

    /**
     * Both sets absorb duplicates, so reporting the same object repeatedly during one access still
     * leads to a single notification from that set.
     */
    private final Set<UsageOwner> changedOwners = Sets.mutable.empty();
    private final Set<ElementUser> changedUsers = Sets.mutable.empty();

    /**
     * The runner is looked up by key, so all callers in one access share one collector. Later
     * calls return the instance that was registered first.
     */
    public static UsageUpdater current() {
        UsageUpdater current = (UsageUpdater)DatabaseAccess.current().getPostDatabaseAccessRunner("UsageUpdater");
        if(current == null) {
            current = new UsageUpdater();
            DatabaseAccess.current().addPostDatabaseAccessRunner("UsageUpdater", current);
        }
        return current;
    }

    private UsageUpdater() {}

    @Override
    public void run() {
        AbstractModelRoot modelRoot = AbstractModelRoot.current();
        for (UsageOwner usageOwner : this.changedOwners) {
            if (!usageOwner.isDeleted(modelRoot)) {
                usageOwner.scheduleModelEditEvent();
            }
        }
        // Owners are read at run time, so a user's current used objects are notified, not the ones
        // it had when it was reported.
        for (ElementUser elementUser : changedUsers) {
            for (UsageOwner owner : elementUser.getUsedObjects()) {
                if (owner != null && !owner.isDeleted(modelRoot)) {
                    owner.scheduleModelEditEvent();
                }
            }
        }
    }

    public void elementUserChanged(ElementUser elementUser) {
        this.changedUsers.add(elementUser);
    }

    /**
     * Null owners are ignored, so callers can pass an optional owner without checking it first.
     */
    public void addChangedUsageOwner(UsageOwner owner) {
        if(owner != null) {
            this.changedOwners.add(owner);
        }
    }

    public void addChangedUsageOwners(Collection<? extends UsageOwner> owners) {
        if(owners != null) {
            for(UsageOwner owner : owners) {
                addChangedUsageOwner(owner);
            }
        }
    }
}
