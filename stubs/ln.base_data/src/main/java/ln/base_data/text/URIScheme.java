// Stand-in for the outside module ln.base_data: the scheme of a URI.
package ln.base_data.text;

import ln.base_data.DataType;

public final class URIScheme extends StringData {

    public static final URIScheme NIL = new URIScheme(null);
    public static final URIScheme LN = new URIScheme("ln");
    public static final DataType TYPE = new DataType(URIScheme.class, () -> NIL, URIScheme::new);

    private URIScheme(String value) {
        super(value);
    }

    @Override
    public DataType getDataType() {
        return TYPE;
    }
}
