// Stand-in for the outside module ln.base_data: a 32-bit integer.
package ln.base_data.num;

import ln.base_data.DataType;
import ln.base_data.ValueData;

public final class Int32 extends ValueData<Integer> {

    public static final Int32 NIL = new Int32(null);
    public static final DataType TYPE = new DataType(Int32.class, () -> NIL, s -> valueOf(Integer.parseInt(s)));

    private Int32(Integer value) {
        super(value);
    }

    public static Int32 valueOf(int value) {
        return new Int32(value);
    }

    @Override
    public DataType getDataType() {
        return TYPE;
    }
}
