// Stand-in for the outside module ln.base_data: binary data; its string form is Base64.
package ln.base_data.other;

import java.util.Base64;

import ln.base_data.DataType;
import ln.base_data.ValueData;

public final class Binary extends ValueData<byte[]> {

    public static final Binary NIL = new Binary(null);
    public static final DataType TYPE = new DataType(Binary.class, () -> NIL, s -> valueOf(Base64.getDecoder().decode(s)));

    private Binary(byte[] bytes) {
        super(bytes);
    }

    public static Binary valueOf(byte[] bytes) {
        return new Binary(bytes.clone());
    }

    @Override
    public String toString() {
        return isNIL() ? "" : Base64.getEncoder().encodeToString(value());
    }

    @Override
    public DataType getDataType() {
        return TYPE;
    }
}
