// Stand-in for the outside module ln.imdb: an access that reads the IMDB and returns a result.
package ln.imdb;

import java.util.concurrent.Callable;

public class ReadAccess extends DatabaseAccess {

    protected ReadAccess(String name, Callable<?> callable) {
        super(name, callable);
    }

    public static <E> ReadAccess createReadAccess(String name, Callable<E> callable) {
        return new ReadAccess(name, callable);
    }
}
