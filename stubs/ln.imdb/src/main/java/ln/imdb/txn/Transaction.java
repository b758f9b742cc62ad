// Stand-in for the outside module ln.imdb: the state of one running access: its IMDB, the lock
// owner it acts for, contexts keyed by owner and name, the objects built inside it, and an undo log
// of its changes, worked off in reverse when the access fails.
package ln.imdb.txn;

import java.util.ArrayDeque;
import java.util.Collections;
import java.util.Deque;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import ln.base_data.Data;
import ln.imdb.DatabaseAccess;
import ln.imdb.IMDB;
import ln.imdb.locking.LockOwner;
import ln.imdb.locking.Lockable;

public class Transaction {

    private final IMDB imdb;
    private final LockOwner lockOwner;
    private final Map<List<Object>, Object> contexts = new HashMap<>();
    private final Set<Object> newCreated = Collections.newSetFromMap(new IdentityHashMap<>());
    private final Deque<Runnable> undoLog = new ArrayDeque<>();

    public Transaction(IMDB imdb, LockOwner lockOwner) {
        this.imdb = imdb;
        this.lockOwner = lockOwner;
    }

    /** The transaction of the access running on this thread, or null outside of any access. */
    public static Transaction current() {
        DatabaseAccess access = DatabaseAccess.current();
        return access == null ? null : access.getTransaction();
    }

    /** Logs the undo of a change in the transaction current on this thread, if any. */
    public static void logUndoInCurrent(Runnable undo) {
        Transaction transaction = current();
        if (transaction != null) {
            transaction.logUndo(undo);
        }
    }

    /** Logs how to take back a change made in this transaction. */
    public void logUndo(Runnable undo) {
        undoLog.push(undo);
    }

    /** Takes back this transaction's changes, the last one first (host call for a failed access). */
    public void undo() {
        while (!undoLog.isEmpty()) {
            undoLog.pop().run();
        }
    }

    public IMDB getIMDB() {
        return imdb;
    }

    @SuppressWarnings("unchecked")
    public <T> T getContext(Object owner, String name, T defaultValue) {
        return (T) contexts.getOrDefault(List.of(owner, name), defaultValue);
    }

    public void setContext(Object owner, String name, Object value) {
        contexts.put(List.of(owner, name), value);
    }

    public void removeContext(Object owner, String name) {
        contexts.remove(List.of(owner, name));
    }

    public Data readSwapData(Object owner, int index) {
        return imdb.swapData(owner).get(index);
    }

    public void writeSwapData(Object owner, int index, Data value) {
        Map<Integer, Data> swapData = imdb.swapData(owner);
        boolean had = swapData.containsKey(index);
        Data old = swapData.put(index, value);
        logUndo(() -> {
            if (had) {
                swapData.put(index, old);
            } else {
                swapData.remove(index);
            }
        });
    }

    /** Called by every persistent object built while this transaction is current. */
    public void addNewCreated(Object object) {
        newCreated.add(object);
    }

    public boolean isNewCreated(Object object) {
        return newCreated.contains(object);
    }

    /** True when the object is locked by an owner other than the one this transaction acts for. */
    public boolean isLockedByOtherOwner(Lockable lockable) {
        LockOwner owner = imdb.getLockManager().getLockOwner(lockable);
        return owner != null && !owner.equals(lockOwner);
    }
}
