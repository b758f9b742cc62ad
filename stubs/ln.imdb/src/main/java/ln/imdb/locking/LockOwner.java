// Stand-in for the outside module ln.imdb: who holds a lock (a user or session), named for messages.
package ln.imdb.locking;

public interface LockOwner {

    String getName();
}
