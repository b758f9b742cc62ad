// Stand-in for the outside module ln.imdb: a read access that does not wait for other accesses.
package ln.imdb;

import java.util.concurrent.Callable;

public class UnblockedReadAccess extends ReadAccess {

    protected UnblockedReadAccess(String name, Callable<?> callable) {
        super(name, callable);
        enableUnblockedAccess();
    }

    public static <E> UnblockedReadAccess createUnblockedReadAccess(String name, Callable<E> callable) {
        return new UnblockedReadAccess(name, callable);
    }
}
