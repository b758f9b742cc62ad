// Stand-in for the outside module ln.base_util: unwraps the cause of a wrapping throwable.
package ln.base_util;

public final class ThrowableUtil {

    private ThrowableUtil() {
    }

    /** The direct cause, or the throwable itself when it has none. */
    public static Throwable getCause(Throwable t) {
        return t.getCause() != null ? t.getCause() : t;
    }
}
