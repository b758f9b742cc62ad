// Stand-in for the outside module ln.base_data: one segment of a URI path.
package ln.base_data.text;

import java.util.Objects;

import ln.base_data.DataType;

public final class URIPathSegment extends StringData {

    public static final URIPathSegment NIL = new URIPathSegment(null);
    public static final DataType TYPE = new DataType(URIPathSegment.class, () -> NIL, URIPathSegment::valueOf);

    private URIPathSegment(String value) {
        super(value);
    }

    public static URIPathSegment valueOf(String value) {
        return new URIPathSegment(Objects.requireNonNull(value));
    }

    @Override
    public DataType getDataType() {
        return TYPE;
    }
}
