// Stand-in for the outside module ln.imdb: base class of stored objects, with no persistent fields
// of its own. An object built inside an access registers as new-created in its transaction; field
// access goes through the change manager.
package ln.imdb.persistent;

import ln.imdb.snapshot.api.DefaultObjectGraphMember;
import ln.imdb.snapshot.api.InstanceConstructorElement;
import ln.imdb.txn.Transaction;

public abstract class DefaultPersistentObject implements DefaultObjectGraphMember {

    protected DefaultPersistentObject() {
        Transaction tx = Transaction.current();
        if (tx != null) {
            tx.addNewCreated(this);
        }
    }

    protected DefaultPersistentObject(LogConstructorElement element) {
    }

    protected DefaultPersistentObject(InstanceConstructorElement element) {
    }

    @Override
    public int _ln_getFieldCount() {
        return 0;
    }

    @Override
    public Object _ln_getFieldValue(int index) {
        throw new IllegalStateException("wrong index: " + index);
    }

    @Override
    public void _ln_setFieldValue(int index, Object value) {
        throw new IllegalStateException("wrong index: " + index);
    }

    @Override
    public String _ln_getFieldName(int index) {
        throw new IllegalStateException("wrong index: " + index);
    }

    @Override
    public boolean _ln_isSwappedField(int index) {
        throw new IllegalStateException("wrong index: " + index);
    }

    /** The object's XML element: the tag alone here; subclasses add their fields. */
    public ln.xml.LNElement getXMLElement(String tagName) {
        return new ln.xml.LNElement(tagName);
    }

    protected final ChangeManager _ln_getChangeManager(Transaction transaction) {
        return ChangeManager.INSTANCE;
    }
}
