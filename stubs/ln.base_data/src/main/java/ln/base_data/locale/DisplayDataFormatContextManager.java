// Stand-in for the outside module ln.base_data: display strings of data and the display order of names.
package ln.base_data.locale;

import ln.base_data.Data;
import ln.base_data.text.NameData;
import ln.base_locale.BaseLocaleManager;

public final class DisplayDataFormatContextManager {

    private DisplayDataFormatContextManager() {
    }

    /** "" for null and NIL, else the value's string form. */
    public static String toDisplayString(Data data) {
        return data == null || data.isNIL() ? "" : data.toString();
    }

    /** Orders by global name, as the German locale sorts strings. */
    public static int compare(NameData<?> a, NameData<?> b) {
        return BaseLocaleManager.compareStrings(a.getGlobalName().stringValue(), b.getGlobalName().stringValue());
    }
}
