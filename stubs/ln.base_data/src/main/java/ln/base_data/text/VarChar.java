// Stand-in for the outside module ln.base_data: a character string.
package ln.base_data.text;

import java.util.Objects;

import ln.base_data.DataType;

public final class VarChar extends StringData {

    public static final VarChar NIL = new VarChar(null);
    public static final DataType TYPE = new DataType(VarChar.class, () -> NIL, VarChar::valueOf);

    private VarChar(String value) {
        super(value);
    }

    public static VarChar valueOf(String value) {
        return new VarChar(Objects.requireNonNull(value));
    }

    @Override
    public DataType getDataType() {
        return TYPE;
    }
}
