// Stand-in for the outside module ln.imdb: holds the priorities a write access can be queued with.
package ln.imdb.txn;

public final class WriteTransaction {

    public enum ExecutionPriority {
        NORMAL
    }

    private WriteTransaction() {
    }
}
