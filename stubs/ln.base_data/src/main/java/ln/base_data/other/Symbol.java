// Stand-in for the outside module ln.base_data: a symbol (icon) given by its icon ID; ID 0 is NIL.
package ln.base_data.other;

import ln.base_data.DataType;
import ln.base_data.ValueData;

public final class Symbol extends ValueData<Integer> {

    public static final Symbol NIL = new Symbol(null);
    public static final Symbol FOLDER_16 = new Symbol(1);
    public static final Symbol FOLDER_ROOT_16 = new Symbol(2);
    public static final DataType TYPE = new DataType(Symbol.class, () -> NIL, s -> valueOf(Integer.parseInt(s)));

    private Symbol(Integer iconID) {
        super(iconID);
    }

    public static Symbol valueOf(int iconID) {
        return iconID == 0 ? NIL : new Symbol(iconID);
    }

    /** 0 for NIL. */
    public int getIconID() {
        return isNIL() ? 0 : value();
    }

    @Override
    public DataType getDataType() {
        return TYPE;
    }
}
