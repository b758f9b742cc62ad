// Stand-in for the outside module ln.base_data: a free text.
package ln.base_data.text;

import java.util.Objects;

import ln.base_data.DataType;

public final class Text extends StringData {

    public static final Text NIL = new Text(null);
    public static final DataType TYPE = new DataType(Text.class, () -> NIL, Text::valueOf);

    private Text(String value) {
        super(value);
    }

    public static Text valueOf(String value) {
        return new Text(Objects.requireNonNull(value));
    }

    public static Text safeValueOf(String value) {
        return value == null ? NIL : new Text(value);
    }

    @Override
    public DataType getDataType() {
        return TYPE;
    }
}
