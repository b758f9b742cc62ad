// Stand-in for the outside module ln.imdb: the locks of one IMDB, each object held by at most one
// owner.
package ln.imdb.locking;

import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.Map;

import ln.base_data.text.NameData;
import ln.imdb.txn.Transaction;
import ln.imdb.util.LockingException;

public class LockManager {

    public interface LockableIterator<T extends Lockable> extends Iterator<T> {
    }

    private final Map<Lockable, LockOwner> locks = new IdentityHashMap<>();

    public synchronized LockOwner getLockOwner(Lockable lockable) {
        return locks.get(lockable);
    }

    /** Locks the object for the owner; fails if another owner holds it. */
    public synchronized void lock(Lockable lockable, LockOwner owner) throws LockingException {
        LockOwner holder = locks.get(lockable);
        if (holder != null && !holder.equals(owner)) {
            throw lockable.createLockingException(holder);
        }
        locks.put(lockable, owner);
    }

    public synchronized void unlock(Lockable lockable) {
        locks.remove(lockable);
    }

    /**
     * Fails with the object's own locking exception at the first object of the iteration (the
     * element named by name and its descendants) locked by another owner than the current
     * transaction's.
     */
    public static void checkIfAllChildrenAreMovable(LockableIterator<?> iterator, NameData name) throws LockingException {
        Transaction tx = Transaction.current();
        while (iterator.hasNext()) {
            Lockable lockable = iterator.next();
            if (tx.isLockedByOtherOwner(lockable)) {
                throw lockable.createLockingException(tx.getIMDB().getLockManager().getLockOwner(lockable));
            }
        }
    }
}
