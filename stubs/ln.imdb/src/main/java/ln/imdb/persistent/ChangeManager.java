// Stand-in for the outside module ln.imdb: reads and writes an object's persistent fields for a
// transaction, through the object's _ln_getFieldValue / _ln_setFieldValue. A write is logged for undo
// in the transaction.
package ln.imdb.persistent;

import ln.imdb.snapshot.api.DefaultObjectGraphMember;
import ln.imdb.txn.Transaction;

public final class ChangeManager {

    static final ChangeManager INSTANCE = new ChangeManager();

    private ChangeManager() {
    }

    public Object getFieldValue(DefaultObjectGraphMember object, int index, Transaction transaction) {
        return object._ln_getFieldValue(index);
    }

    public void setFieldValue(DefaultObjectGraphMember object, int index, Object value, Transaction transaction) {
        Object old = object._ln_getFieldValue(index);
        object._ln_setFieldValue(index, value);
        if (transaction != null) {
            transaction.logUndo(() -> object._ln_setFieldValue(index, old));
        }
    }
}
