// Stand-in for the outside module ln.imdb: a change refused because another owner holds a lock.
package ln.imdb.util;

import ln.base_data.Data;
import ln.base_data.exception.LNCheckedException;

public class LockingException extends LNCheckedException {

    public LockingException(Data message) {
        super(message);
    }
}
