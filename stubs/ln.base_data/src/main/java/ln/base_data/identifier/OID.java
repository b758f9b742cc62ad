// Stand-in for the outside module ln.base_data: an object ID.
package ln.base_data.identifier;

import ln.base_data.DataType;
import ln.base_data.ValueData;

public final class OID extends ValueData<Long> {

    public static final OID NIL = new OID(null);
    public static final DataType TYPE = new DataType(OID.class, () -> NIL, s -> valueOf(Long.parseLong(s)));

    private OID(Long value) {
        super(value);
    }

    public static OID valueOf(long value) {
        return new OID(value);
    }

    public long longValue() {
        return value();
    }

    @Override
    public DataType getDataType() {
        return TYPE;
    }
}
