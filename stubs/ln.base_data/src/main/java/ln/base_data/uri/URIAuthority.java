// Stand-in for the outside module ln.base_data: the authority part of a URI.
package ln.base_data.uri;

import ln.base_data.DataType;
import ln.base_data.text.StringData;

public final class URIAuthority extends StringData {

    public static final URIAuthority NIL = new URIAuthority(null);
    public static final DataType TYPE = new DataType(URIAuthority.class, () -> NIL, URIAuthority::new);

    private URIAuthority(String value) {
        super(value);
    }

    @Override
    public DataType getDataType() {
        return TYPE;
    }
}
