/*
 * Base for persistent objects that store exactly one field. Subclasses supply getValue and
 * _ln_setValue, and the persistence layer reads and writes through the _ln_ methods under the
 * field name "value".
 */
package com.calnolio.identifiable.database.model.util;

import ln.imdb.persistent.DefaultPersistentObject;
import ln.imdb.persistent.LogConstructorElement;
import ln.imdb.snapshot.api.DefaultObjectGraphMember;
import ln.imdb.snapshot.api.InstanceConstructorElement;

/**
 * A simple persistent object with a single field.
 */
public abstract class SimplePersistentObject extends DefaultPersistentObject
        implements DefaultObjectGraphMember
{
    /*----------------------------------
       field handling
      ----------------------------------*/
    public SimplePersistentObject() {
    }

    public abstract Object getValue();

    @Override
    public int _ln_getFieldCount() {
        return 1;
    }

    /**
     * The index is ignored, so every index reads the single value.
     */
    public Object _ln_getFieldValue(int _ln_i) {
        return getValue();
    }

    /**
     * Any index writes the single value through the subclass's _ln_setValue.
     */
    public void _ln_setFieldValue(int _ln_i, Object _ln_v) {
        _ln_setValue(_ln_v);
    }

    public String _ln_getFieldName(int _ln_i) {
        return "value";
    }

    /**
     * The single field is never swapped.
     */
    public boolean _ln_isSwappedField(int _ln_i) {
        return false;
    }

    protected abstract void _ln_setValue(Object v);


    /**** constructor for field access  */
    public SimplePersistentObject(LogConstructorElement cons) {
        super(cons);
    }

    /**** constructor for instances   */
    public SimplePersistentObject(InstanceConstructorElement cons) {
        super(cons);
    }
}
