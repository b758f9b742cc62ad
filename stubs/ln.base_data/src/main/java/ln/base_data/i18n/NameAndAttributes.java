// Stand-in for the outside module ln.base_data: a name with string attributes (e.g. per-locale variants); the name is global.
package ln.base_data.i18n;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

import ln.base_data.Data;
import ln.base_data.text.Name;
import ln.base_data.text.NameData;

public final class NameAndAttributes implements NameData<NameAndAttributes> {

    private static final String ATTRIBUTE_PREFIX = "a.";

    public static final NameAndAttributes NIL = new NameAndAttributes(Name.NIL, Map.of());
    /** Encoded as the name plus one field per attribute. */
    public static final NameDataType TYPE = new NameDataType(NameAndAttributes.class, () -> NIL, s -> valueOf(Name.valueOf(s), Map.of())) {

        @Override
        public Map<String, String> encode(Data data) {
            Map<String, String> fields = new LinkedHashMap<>(super.encode(data));
            ((NameAndAttributes) data).attributes.forEach((k, v) -> fields.put(ATTRIBUTE_PREFIX + k, v));
            return fields;
        }

        @Override
        public Data decode(Map<String, String> fields) {
            Map<String, String> attributes = new LinkedHashMap<>();
            fields.forEach((k, v) -> {
                if (k.startsWith(ATTRIBUTE_PREFIX)) {
                    attributes.put(k.substring(ATTRIBUTE_PREFIX.length()), v);
                }
            });
            return fields.containsKey("value") ? valueOf(Name.valueOf(fields.get("value")), attributes) : NIL;
        }
    };

    private final Name name;
    private final Map<String, String> attributes;

    private NameAndAttributes(Name name, Map<String, String> attributes) {
        this.name = name;
        this.attributes = Map.copyOf(attributes);
    }

    public static NameAndAttributes valueOf(Name name, Map<String, String> attributes) {
        return new NameAndAttributes(name, attributes);
    }

    public Map<String, String> getAttributes() {
        return attributes;
    }

    @Override
    public Name getGlobalName() {
        return name;
    }

    @Override
    public boolean isNIL() {
        return name.isNIL();
    }

    @Override
    public NameDataType getDataType() {
        return TYPE;
    }

    @Override
    public String toString() {
        return name.toString();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof NameAndAttributes && name.equals(((NameAndAttributes) o).name) && attributes.equals(((NameAndAttributes) o).attributes);
    }

    @Override
    public int hashCode() {
        return Objects.hash(name, attributes);
    }
}
