// Stand-in for the outside module ln.imdb: index-based access to an object's persistent fields;
// indices count from 0 over the fields of all classes, superclass fields first.
package ln.imdb.snapshot.api;

public interface DefaultObjectGraphMember {

    Object _ln_getFieldValue(int index);

    void _ln_setFieldValue(int index, Object value);

    int _ln_getFieldCount();

    String _ln_getFieldName(int index);

    boolean _ln_isSwappedField(int index);
}
