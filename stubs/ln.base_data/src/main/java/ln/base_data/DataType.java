// Stand-in for the outside module ln.base_data: the type of a Data class: its NIL, conversion, and the
// field map through which it is encoded; types are found again by their class name.
package ln.base_data;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;
import java.util.function.Supplier;

public class DataType {

    private static final Map<String, DataType> TYPES = new ConcurrentHashMap<>();

    private final String name;
    private final Supplier<? extends Data> nil;
    private final Function<String, ? extends Data> parser;

    /** The parser reads the string form (toString) of a non-NIL value. */
    public DataType(Class<? extends Data> type, Supplier<? extends Data> nil, Function<String, ? extends Data> parser) {
        this.name = type.getName();
        this.nil = nil;
        this.parser = parser;
        TYPES.put(name, this);
    }

    /** The type registered under a Data class name; loading the class registers its type. */
    public static DataType forName(String name) throws ClassNotFoundException {
        Class.forName(name, true, DataType.class.getClassLoader());
        DataType type = TYPES.get(name);
        if (type == null) {
            throw new ClassNotFoundException("no data type " + name);
        }
        return type;
    }

    public String getName() {
        return name;
    }

    public Data NIL() {
        return nil.get();
    }

    /** NIL stays NIL, a value of this type is kept, any other value is read from its string form. */
    public Data convert(Data data) {
        if (data == null || data.isNIL()) {
            return NIL();
        }
        return data.getDataType() == this ? data : parser.apply(data.toString());
    }

    /** The fields of a value; NIL has none. */
    public Map<String, String> encode(Data data) {
        return data.isNIL() ? Map.of() : Map.of("value", data.toString());
    }

    public Data decode(Map<String, String> fields) {
        String value = fields.get("value");
        return value == null ? NIL() : parser.apply(value);
    }
}
