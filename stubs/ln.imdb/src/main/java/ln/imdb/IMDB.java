// Stand-in for the outside module ln.imdb: one in-memory database with an ID, a root object, the
// Database it is registered in and a LockManager; runs accesses on its object graph.
package ln.imdb;

import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;

import ln.base_data.Data;
import ln.base_data.num.Int32;
import ln.imdb.locking.LockManager;

public class IMDB {

    private final Int32 id;
    private final Database database;
    private final LockManager lockManager = new LockManager();
    private final ReentrantLock accessLock = new ReentrantLock();
    private final Map<Object, Map<Integer, Data>> swapData = new IdentityHashMap<>();
    private volatile IMDBRoot root;

    /** Creates the IMDB and registers it in the database under its ID. */
    public IMDB(Database database, Int32 id) {
        this.database = database;
        this.id = id;
        database.register(this);
    }

    public Int32 getID() {
        return id;
    }

    public Database getDatabase() {
        return database;
    }

    public LockManager getLockManager() {
        return lockManager;
    }

    public IMDBRoot getRoot() {
        return root;
    }

    public void setRoot(IMDBRoot root) {
        this.root = root;
    }

    /** The swapped field values stored for the object, by field index. */
    public synchronized Map<Integer, Data> swapData(Object owner) {
        return swapData.computeIfAbsent(owner, o -> new HashMap<>());
    }

    /**
     * Runs the access and returns its result. Runtime exceptions and errors of the access come out
     * unchanged, checked ones wrapped in an IllegalStateException.
     */
    @SuppressWarnings("unchecked")
    public <E> E execute(DatabaseAccess access) {
        try {
            return (E) run(access);
        } catch (RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Accesses other than unblocked ones run one at a time per IMDB. */
    Object run(DatabaseAccess access) throws Exception {
        boolean blocking = !access.isUnblockedAccess();
        if (blocking) {
            accessLock.lock();
        }
        try {
            return access.run(this);
        } finally {
            if (blocking) {
                accessLock.unlock();
            }
        }
    }
}
