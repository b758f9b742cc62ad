// Stand-in for the outside module ln.imdb: an access that changes the IMDB.
package ln.imdb;

import java.util.concurrent.Callable;

import ln.imdb.txn.WriteTransaction;

public class WriteAccess extends DatabaseAccess {

    protected WriteAccess(String name, Callable<?> callable) {
        super(name, callable);
    }

    /** The stand-in runs accesses at once, so the priority does not change anything. */
    public static WriteAccess createWriteAccess(String name, WriteTransaction.ExecutionPriority priority, Executable executable) {
        return new WriteAccess(name, toCallable(executable));
    }

    public static <E> WriteAccess createWriteAccess(String name, Callable<E> callable) {
        return new WriteAccess(name, callable);
    }
}
