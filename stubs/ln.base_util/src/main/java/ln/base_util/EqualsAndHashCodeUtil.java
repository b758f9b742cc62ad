// Stand-in for the outside module ln.base_util: null-safe equality.
package ln.base_util;

import java.util.Objects;

public final class EqualsAndHashCodeUtil {

    private EqualsAndHashCodeUtil() {
    }

    public static boolean equals(Object a, Object b) {
        return Objects.equals(a, b);
    }
}
