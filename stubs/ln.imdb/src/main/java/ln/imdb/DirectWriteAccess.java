// Stand-in for the outside module ln.imdb: a write access run directly; subclasses override
// execute() or the factory wraps a callable.
package ln.imdb;

import java.util.concurrent.Callable;

public class DirectWriteAccess extends WriteAccess {

    protected DirectWriteAccess(String name) {
        super(name, null);
    }

    private DirectWriteAccess(String name, Callable<?> callable) {
        super(name, callable);
    }

    public static <E> DirectWriteAccess createDirectWriteAccess(String name, Callable<E> callable) {
        return new DirectWriteAccess(name, callable);
    }
}
