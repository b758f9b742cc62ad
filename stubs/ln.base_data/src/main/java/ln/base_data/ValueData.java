// Stand-in for the outside module ln.base_data: base of the data types that wrap one value; NIL wraps none.
package ln.base_data;

import java.util.Arrays;
import java.util.Objects;

public abstract class ValueData<V> implements Data {

    private final V value;

    protected ValueData(V value) {
        this.value = value;
    }

    protected final V value() {
        return value;
    }

    @Override
    public boolean isNIL() {
        return value == null;
    }

    /** The value's string form, "" for NIL; the data type parses it back. */
    @Override
    public String toString() {
        return value == null ? "" : value.toString();
    }

    @Override
    public boolean equals(Object o) {
        return o != null && o.getClass() == getClass() && Objects.deepEquals(value, ((ValueData<?>) o).value);
    }

    @Override
    public int hashCode() {
        return Arrays.deepHashCode(new Object[] { value });
    }
}
