// Stand-in for the outside module ln.base_data: an absolute URI path of segments, printed and parsed as "/a/b".
package ln.base_data.uri;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import ln.base_data.DataType;
import ln.base_data.ValueData;
import ln.base_data.text.URIPathSegment;

public final class URIPath extends ValueData<List<URIPathSegment>> {

    public static final URIPath NIL = new URIPath(null);
    public static final DataType TYPE = new DataType(URIPath.class, () -> NIL, URIPath::valueOf);

    private URIPath(List<URIPathSegment> segments) {
        super(segments);
    }

    public static URIPath valueOf(URIPathSegment... segments) {
        return new URIPath(List.of(segments));
    }

    /** Parses "/a/b" (a leading slash is optional). */
    public static URIPath valueOf(String path) {
        List<URIPathSegment> segments = new ArrayList<>();
        for (String segment : path.split("/")) {
            if (!segment.isEmpty()) {
                segments.add(URIPathSegment.valueOf(segment));
            }
        }
        return new URIPath(segments);
    }

    /** "/a/b", "" for NIL. */
    public String stringValue() {
        return toString();
    }

    @Override
    public String toString() {
        return isNIL() ? "" : value().stream().map(s -> "/" + s.stringValue()).collect(Collectors.joining());
    }

    @Override
    public DataType getDataType() {
        return TYPE;
    }
}
