// Stand-in for the outside module ln.base_data: a URI, kept as its printed form scheme:[//authority]path[?query][#fragment].
package ln.base_data.uri;

import ln.base_data.DataType;
import ln.base_data.text.StringData;
import ln.base_data.text.URIScheme;
import ln.base_data.text.VarChar;

public final class URI extends StringData {

    public static final URI NIL = new URI(null);
    public static final DataType TYPE = new DataType(URI.class, () -> NIL, URI::new);

    private URI(String value) {
        super(value);
    }

    /** NIL parts are left out. */
    public static URI valueOf(URIScheme scheme, URIAuthority authority, URIPath path, VarChar query, VarChar fragment) {
        return new URI(scheme.stringValue() + ":" + (authority.isNIL() ? "" : "//" + authority.stringValue()) + path.stringValue()
                + (query.isNIL() ? "" : "?" + query.stringValue()) + (fragment.isNIL() ? "" : "#" + fragment.stringValue()));
    }

    /** The part between '?' and '#'; NIL when there is no query. */
    public VarChar getQuery() {
        final String s = stringValue();
        final int start = s.indexOf('?');
        final int end = start < 0 ? -1 : s.indexOf('#', start);
        return start < 0 ? VarChar.NIL : VarChar.valueOf(end < 0 ? s.substring(start + 1) : s.substring(start + 1, end));
    }

    @Override
    public DataType getDataType() {
        return TYPE;
    }
}
