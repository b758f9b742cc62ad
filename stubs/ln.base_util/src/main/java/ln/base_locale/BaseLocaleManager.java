// Stand-in for the outside module ln.base_util: compares strings by the rules of the German locale.
package ln.base_locale;

import java.text.Collator;
import java.util.Locale;

public final class BaseLocaleManager {

    private BaseLocaleManager() {
    }

    public static int compareStrings(String a, String b) {
        return Collator.getInstance(Locale.GERMAN).compare(a, b);
    }
}
