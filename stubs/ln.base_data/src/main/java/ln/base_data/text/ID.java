// Stand-in for the outside module ln.base_data: a string identifier.
package ln.base_data.text;

import java.util.Objects;

import ln.base_data.DataType;

public final class ID extends StringData {

    public static final ID NIL = new ID(null);
    public static final DataType TYPE = new DataType(ID.class, () -> NIL, ID::valueOf);

    private ID(String value) {
        super(value);
    }

    public static ID valueOf(String value) {
        return new ID(Objects.requireNonNull(value));
    }

    @Override
    public DataType getDataType() {
        return TYPE;
    }
}
