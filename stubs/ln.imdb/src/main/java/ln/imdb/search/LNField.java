// Stand-in for the outside module ln.imdb: one field (name, value, kind) of a full-text index entry.
package ln.imdb.search;

public final class LNField {

    public enum Type {
        NUMBER
    }

    private final String name;
    private final String value;
    private final Type type;

    public LNField(String name, String value, Type type) {
        this.name = name;
        this.value = value;
        this.type = type;
    }
}
