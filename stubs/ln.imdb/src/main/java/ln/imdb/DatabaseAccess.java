// Stand-in for the outside module ln.imdb: one unit of work on an IMDB. While it runs, it and its
// Transaction are current on the thread; after its body, its post-access runners run. When the body
// or a runner throws, the Transaction undoes the access's changes before the exception goes on.
package ln.imdb;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import ln.imdb.locking.LockOwner;
import ln.imdb.txn.Transaction;

public abstract class DatabaseAccess {

    public interface Executable {
        void execute() throws Exception;
    }

    private static final ThreadLocal<DatabaseAccess> CURRENT = new ThreadLocal<>();

    private final String name;
    private final Callable<?> callable;
    private final Map<String, PostDatabaseAccessRunner> postRunners = new LinkedHashMap<>();
    private boolean unblocked;
    private LockOwner lockOwner;
    private IMDB imdb;
    private Transaction transaction;
    private Object result;

    /** A null callable is for subclasses that override {@link #execute()}. */
    protected DatabaseAccess(String name, Callable<?> callable) {
        this.name = name;
        this.callable = callable;
    }

    static Callable<Object> toCallable(Executable executable) {
        return () -> {
            executable.execute();
            return null;
        };
    }

    /** The access running on this thread, or null outside of any access. */
    public static DatabaseAccess current() {
        return CURRENT.get();
    }

    protected void execute() throws Exception {
        result = callable.call();
    }

    public IMDBRoot getRoot() {
        return imdb.getRoot();
    }

    public Transaction getTransaction() {
        return transaction;
    }

    public boolean isUnblockedAccess() {
        return unblocked;
    }

    public void enableUnblockedAccess() {
        unblocked = true;
    }

    /** The lock owner this access acts for (host call, before running it). */
    public void setLockOwner(LockOwner lockOwner) {
        this.lockOwner = lockOwner;
    }

    public PostDatabaseAccessRunner getPostDatabaseAccessRunner(String key) {
        return postRunners.get(key);
    }

    public void addPostDatabaseAccessRunner(String key, PostDatabaseAccessRunner runner) {
        postRunners.put(key, runner);
    }

    public boolean isNewCreated(Object object) {
        return transaction.isNewCreated(object);
    }

    Object run(IMDB imdb) throws Exception {
        if (transaction != null) {
            throw new IllegalStateException("access '" + name + "' has already run");
        }
        this.imdb = imdb;
        transaction = new Transaction(imdb, lockOwner);
        DatabaseAccess previous = CURRENT.get();
        CURRENT.set(this);
        try {
            execute();
            // A runner stays registered while it runs, so work it causes under its key goes to it;
            // it is taken out afterwards.
            while (!postRunners.isEmpty()) {
                String key = postRunners.keySet().iterator().next();
                PostDatabaseAccessRunner runner = postRunners.get(key);
                runner.run();
                postRunners.remove(key, runner);
            }
            return result;
        } catch (Throwable e) {
            transaction.undo();
            throw e;
        } finally {
            CURRENT.set(previous);
        }
    }
}
