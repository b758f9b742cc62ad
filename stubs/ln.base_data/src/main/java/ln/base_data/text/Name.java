// Stand-in for the outside module ln.base_data: a plain name; its own global name.
package ln.base_data.text;

import java.util.Objects;

public final class Name extends StringData implements NameData<Name> {

    public static final Name NIL = new Name(null);
    public static final NameDataType TYPE = new NameDataType(Name.class, () -> NIL, Name::valueOf);

    private Name(String value) {
        super(value);
    }

    public static Name valueOf(String value) {
        return new Name(Objects.requireNonNull(value));
    }

    public static Name safeValueOf(String value) {
        return value == null ? NIL : new Name(value);
    }

    /** This name with the parts appended. */
    public Name concat(String... parts) {
        return new Name(stringValue() + String.join("", parts));
    }

    @Override
    public Name getGlobalName() {
        return this;
    }

    @Override
    public NameDataType getDataType() {
        return TYPE;
    }
}
