/*
 * A persistent registration pairing a notification key with the listener to notify when that key
 * changes. FinancialAreaDependencyManager adds each key to, and removes it from, both the listener
 * index and the notification key index. Field positions 0 and 1 map to notificationKey and
 * listener for the _ln_ accessors. isDeleted checks that this exact instance is still in the
 * notification key index.
 */
package com.calnolio.identifiable.database.model.listener;

import com.calnolio.identifiable.database.model.AbstractModelRoot;
import com.calnolio.identifiable.database.model.Indexable;

import java.util.Iterator;

import ln.base_data.Data;
import ln.imdb.persistent.DefaultPersistentObject;
import ln.imdb.persistent.LogConstructorElement;
import ln.imdb.snapshot.api.DefaultObjectGraphMember;
import ln.imdb.snapshot.api.InstanceConstructorElement;
import ln.imdb.txn.Transaction;

public class ListenerKey extends DefaultPersistentObject implements Indexable, DefaultObjectGraphMember {
    private PersistentNotificationKey notificationKey;
    private PersistentListener listener;

    /**
     * Package-private: FinancialAreaDependencyManager builds new keys this way when registering a
     * listener for an added subject.
     */
    ListenerKey(PersistentNotificationKey notificationKey, PersistentListener listener) {
        this.notificationKey = notificationKey;
        this.listener = listener;
    }

    @Override
    public boolean isDeleted(AbstractModelRoot abstractModelRoot) {
        // Queries by (notificationKey, listener) and compares by identity. An equal but distinct
        // key left in the index does not keep this one alive.
        Iterator<ListenerKey> keys =
                abstractModelRoot.getIdentifiableIndexManager().getListenerKeyByNotificationKeyIndex().getElements(new Object[]{notificationKey, listener});

        while (keys.hasNext()) {
            ListenerKey key = keys.next();
            if (key == this) {
                // this instance is still present in the index
                return false;
            }
        }
        return true;
    }

    public PersistentNotificationKey getNotificationKey() {
        return notificationKey;
    }

    /**
     * Package-private, so only classes in this package can reach the listener through a key.
     */
    PersistentListener getListener() {
        return listener;
    }

public Object _ln_getFieldValue(final int fieldIndex) {
    switch (fieldIndex) {
        case fieldIndex0:
            return notificationKey;
        case fieldIndex1:
            return listener;
        default:
            throw new IllegalStateException("wrong index: " + fieldIndex);
    }
}

/**
 * Casts to the field's declared type; any other value type throws ClassCastException.
 */
public void _ln_setFieldValue(final int fieldIndex, final Object value) {
    switch (fieldIndex) {
        case fieldIndex0:
            notificationKey = (PersistentNotificationKey) value;
            break;
        case fieldIndex1:
            listener = (PersistentListener) value;
            break;

        default:
            throw new IllegalStateException("wrong index: " + fieldIndex);
    }
}

@Override
public int _ln_getFieldCount() {
    return 2;
}

public String _ln_getFieldName(final int fieldIndex) {
    switch (fieldIndex) {
        case fieldIndex0:
            return "notificationKey";
        case fieldIndex1:
            return "listener";
        default:
            throw new IllegalStateException("wrong index: " + fieldIndex);
    }
}

public boolean _ln_isSwappedField(final int fieldIndex) {
    switch (fieldIndex) {
        case fieldIndex0:
            return false;
        case fieldIndex1:
            return false;
        default:
            throw new IllegalStateException("wrong index: " + fieldIndex);
    }
}

private Object readField(int fieldIndex, Transaction txn) {
    return _ln_getChangeManager(txn).getFieldValue(this, fieldIndex, txn);
}

private void writeField(Object value, int fieldIndex, Transaction txn) {
    _ln_getChangeManager(txn).setFieldValue(this, fieldIndex, value, txn);
}

/**
 * Swap slots are offset by the superclass field count, as in the other indexed keys.
 */
private Object readSwapField(int fieldIndex, Transaction txn) {
    return txn.readSwapData(this, fieldIndex + super._ln_getFieldCount());
}

private void writeSwapField(Object value, int fieldIndex,
                            Transaction txn) {
    txn.writeSwapData(this, fieldIndex + super._ln_getFieldCount(),
            (Data) value);
}

public ListenerKey(final LogConstructorElement e) {
    super(e);
}

public ListenerKey(final InstanceConstructorElement e) {
    super(e);
}
/**
 * Constant case labels shared by all the positional accessors.
 */
private final static int fieldIndex0 = 0;
private final static int fieldIndex1 = 1;
private final static int fieldIndex2 = 2;
}
