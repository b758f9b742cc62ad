// Stand-in for the outside module ln.imdb: the state of one running access: its IMDB, the lock
// owner it acts for, contexts keyed by owner and name, and the objects built inside it.
package ln.imdb.txn;

import java.util.Collections;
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

    public Transaction(IMDB imdb, LockOwner lockOwner) {
        this.imdb = imdb;
        this.lockOwner = lockOwner;
    }

    /** The transaction of the access running on this thread, or null outside of any access. */
    public static Transaction current() {
        DatabaseAccess access = DatabaseAccess.current();
        return access == null ? null : access.getTransaction();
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
        imdb.swapData(owner).put(index, value);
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
