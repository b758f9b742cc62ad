/*
 * A persistent pair of URIs recording that one object (vetoer) vetoes the killing of another
 * (vetoed). It is indexed through getKillingVetoerKeyByVetoableIndex. Its _ln_ accessors expose
 * the two fields by position, 0 for vetoed and 1 for vetoer. Any other position throws
 * IllegalStateException. isDeleted uses instance identity, so a key counts as alive only while
 * this exact object is in the index.
 */
package com.calnolio.identifiable.database.model.listener;

import com.calnolio.identifiable.database.model.AbstractModelRoot;
import com.calnolio.identifiable.database.model.Indexable;

import java.util.Iterator;

import ln.base_data.Data;
import ln.base_data.uri.URI;
import ln.imdb.persistent.DefaultPersistentObject;
import ln.imdb.persistent.LogConstructorElement;
import ln.imdb.snapshot.api.DefaultObjectGraphMember;
import ln.imdb.snapshot.api.InstanceConstructorElement;
import ln.imdb.txn.Transaction;

public class KillingVetoerKey extends DefaultPersistentObject implements Indexable, DefaultObjectGraphMember {

    private URI vetoed;
    private URI vetoer;


    /**
     * Package-private, so new pairs are created only from within this package.
     */
    KillingVetoerKey(URI vetoed, URI vetoer) {
        this.vetoed = vetoed;
        this.vetoer = vetoer;
    }

    @Override
    public boolean isDeleted(AbstractModelRoot abstractModelRoot) {
        // The index is queried with the same (vetoed, vetoer) values this key holds. A different
        // instance with equal URIs does not count: if two keys share both URIs and only the other
        // is indexed, this one reports deleted.
        Iterator<KillingVetoerKey> keys =
                abstractModelRoot.getIdentifiableIndexManager().getKillingVetoerKeyByVetoableIndex().getElements(new Object[]{vetoed, vetoer});

        while (keys.hasNext()) {
            KillingVetoerKey key = keys.next();
            if (key == this) {
                // this instance is still present in the index
                return false;
            }
        }
        return true;
    }

    public URI getVetoed() {
        return vetoed;
    }

    public URI getVetoer() {
        return vetoer;
    }

    /**
     * The positions here must match those used by _ln_setFieldValue, _ln_getFieldName and
     * _ln_isSwappedField.
     */
    public Object _ln_getFieldValue(final int fieldIndex) {
        switch (fieldIndex) {
            case fieldIndex0:
                return vetoed;
            case fieldIndex1:
                return vetoer;
            default:
                throw new IllegalStateException("wrong index: " + fieldIndex);
        }
    }

    /**
     * The value is cast to URI, so passing any other type fails with ClassCastException.
     */
    public void _ln_setFieldValue(final int fieldIndex, final Object value) {
        switch (fieldIndex) {
            case fieldIndex0:
                vetoed = (URI) value;
                break;
            case fieldIndex1:
                vetoer = (URI) value;
                break;

            default:
                throw new IllegalStateException("wrong index: " + fieldIndex);
        }
    }

    /**
     * Two, matching the two switch cases in each accessor.
     */
    @Override
    public int _ln_getFieldCount() {
        return 2;
    }

    public String _ln_getFieldName(final int fieldIndex) {
        switch (fieldIndex) {
            case fieldIndex0:
                return "vetoed";
            case fieldIndex1:
                return "vetoer";
            default:
                throw new IllegalStateException("wrong index: " + fieldIndex);
        }
    }

    /**
     * Neither field is swapped, so both are reached through the change manager rather than the
     * swap storage.
     */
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

    /**
     * Reads go through the transaction's change manager, so they see that transaction's view of
     * the field.
     */
    private Object readField(int fieldIndex, Transaction txn) {
        return _ln_getChangeManager(txn).getFieldValue(this, fieldIndex, txn);
    }

    private void writeField(Object value, int fieldIndex, Transaction txn) {
        _ln_getChangeManager(txn).setFieldValue(this, fieldIndex, value, txn);
    }

    /**
     * Swap slots come after the superclass fields. If the superclass reports N fields, position 0
     * maps to slot N.
     */
    private Object readSwapField(int fieldIndex, Transaction txn) {
        return txn.readSwapData(this, fieldIndex + super._ln_getFieldCount());
    }

    private void writeSwapField(Object value, int fieldIndex,
                                Transaction txn) {
        txn.writeSwapData(this, fieldIndex + super._ln_getFieldCount(),
                (Data) value);
    }

    public KillingVetoerKey(final LogConstructorElement e) {
        super(e);
    }

    public KillingVetoerKey(final InstanceConstructorElement e) {
        super(e);
    }

    /**
     * These must be compile-time constants to be usable as switch case labels.
     */
    private final static int fieldIndex0 = 0;
    private final static int fieldIndex1 = 1;
    private final static int fieldIndex2 = 2;
}
