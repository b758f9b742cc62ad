// Stand-in for the outside module ln.base_data: base of the string-valued data types; NIL holds no string.
package ln.base_data.text;

import ln.base_data.ValueData;

public abstract class StringData extends ValueData<String> {

    protected StringData(String value) {
        super(value);
    }

    /** The string, "" for NIL. */
    public String stringValue() {
        return toString();
    }
}
