// Stand-in for the outside module ln.base_util: string checks.
package ln.base_util;

public final class StringUtil {

    private StringUtil() {
    }

    public static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }
}
