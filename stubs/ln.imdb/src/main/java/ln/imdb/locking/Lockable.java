// Stand-in for the outside module ln.imdb: an object that can be locked; it builds the exception
// reported when a foreign lock stops a change.
package ln.imdb.locking;

import ln.imdb.util.LockingException;

public interface Lockable {

    LockingException createLockingException(LockOwner owner);
}
