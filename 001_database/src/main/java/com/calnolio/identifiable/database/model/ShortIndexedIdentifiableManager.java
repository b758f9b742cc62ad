package com.calnolio.identifiable.database.model;

import com.calnolio.identifiable.server.modelaccess.IllegalUserActionException;

import ln.base_data.Data;
import ln.base_data.i18n.UIText;
import ln.imdb.Persistent;
import ln.imdb.persistent.DefaultPersistentObject;
import ln.imdb.persistent.LogConstructorElement;
import ln.imdb.persistent.collections.PersistentArrayList;
import ln.imdb.persistent.collections.PersistentList;
import ln.imdb.snapshot.api.DefaultObjectGraphMember;
import ln.imdb.snapshot.api.InstanceConstructorElement;
import ln.imdb.txn.Transaction;

/**
 * Every element that wants to be addressed by its short index registers with this class to
 * obtain a unique short index.
 * <p/>
 * TODO remove indexed from swapped ones if they are deleted
 */
@Persistent
public class ShortIndexedIdentifiableManager extends DefaultPersistentObject implements DefaultObjectGraphMember {
    /**
     * Position i holds the element with short index i + 1. Deregistered positions hold null and
     * are handed out again by register.
     */
    private PersistentList indexed;
    private static int indexedIndex = 0;
    private static int fieldCount = 1;

    public ShortIndexedIdentifiableManager() {
        super();
        initAssociation();
    }

    /**
     * Unlike the no-arg constructor, this one does not create the list itself.
     */
    public ShortIndexedIdentifiableManager(LogConstructorElement element) {
        super(element);
    }

    public ShortIndexedIdentifiableManager(InstanceConstructorElement element) {
        super(element);
    }

    @SuppressWarnings("unchecked")
    private void initAssociation() {
        indexed = new PersistentArrayList();
    }

    // begin manual extract
    /**
     * Registers the given instance for the short index.
     *
     * @param si the instance to register
     */
    public short register(ShortIndexedIdentifiable si) {
        // i is the list position of e. The returned index is i + 1 because 0 means "no element".
        int i = 0; // we must start at 0 here, afterwards I add +1 in this method!
        // first check if I can re-use a null place somewhere
        for (Object e : indexed) {
            ShortIndexedIdentifiable current = (ShortIndexedIdentifiable) e;
            // The first null slot wins, so the lowest freed index is reused before the list grows.
            if (current == null) {
                indexed.set(i, si);
                return (short) (i + 1); // 0 is not allowed for valid indices
            }
            i++;
        }
        // At most 65535 slots give indices 1..65535. Indices above 32767 come back negative after
        // the cast. For example, 40000 becomes (short) -25536.
        if (indexed.size() < 0xFFFF) { // there are 0xFFFF places, only the short value 0 is not allowed.
            indexed.add(si);
            // After add, size equals the new position + 1. The first registration gives size 1, so
            // index 1.
            return (short) indexed.size(); // indexed.size is the last index +1, thus equal to the index
        }
        throw new IllegalUserActionException(UIText.DE("Sie können nicht mehr als 65535 Objekte dieses Typs anlegen!"));
    }

    /**
     * Removes the given instance from the (short) index. This should be called when removing the instance from the
     * database permanently.
     *
     * @param si the instance to remove
     */
    public void deregister(ShortIndexedIdentifiable si) {
        int i = 0;

        for (Object e : indexed) {
            ShortIndexedIdentifiable current = (ShortIndexedIdentifiable) e;
            // Matches by identity, not equals, and clears only the first match. An element that is
            // not found causes an IllegalStateException.
            if (current == si) {
                indexed.set(i, null);
                return;
            }
            i++;
        }
        throw new IllegalStateException("was not registered: " + si);
    }

    /**
     * Retrieves the element with the given short index
     *
     * @param shortIndex the index to get the object for
     * @return the object with the index or null if shortIndex==0
     */
    public ShortIndexedIdentifiable getIdentifiable(short shortIndex) {
        if (shortIndex == 0) {
            return null;
        }
        // Masking reads the short as unsigned. For example, (short) -25536 & 0xFFFF = 40000, which
        // is position 39999. A freed index yields null.
        int i = (shortIndex & 0x0000FFFF) - 1;
        return (ShortIndexedIdentifiable) indexed.get(i);
    }

    // end manual extract

    public Object _ln_getFieldValue(int index) {
        // "indexed" is the only persistent field, at index 0. Any other index throws.
        switch (index) {
            case 0:
                return this.indexed;
            default:
                break;
        }
        throw new IllegalStateException("wrong index: " + index);
    }

    public void _ln_setFieldValue(int index, Object value) {
        switch (index) {
            case 0:
                this.indexed = (PersistentList) value;
                return;
            default:
                break;
        }
        throw new IllegalStateException("wrong index: " + index);
    }

    @Override
    public int _ln_getFieldCount() {
        // Must equal the number of cases in the field accessor switches.
        return 1;
    }

    public String _ln_getFieldName(int index) {
        switch (index) {
            case 0:
                return "indexed";
            default:
                break;
        }
        throw new IllegalStateException("wrong index: " + index);
    }

    public boolean _ln_isSwappedField(int index) {
        switch (index) {
            case 0:
                return false;
            default:
                break;
        }
        throw new IllegalStateException("wrong index: " + index);
    }

    private Object getField(int fieldIndex, Transaction tx) {
        return _ln_getChangeManager(tx).getFieldValue(this, fieldIndex, tx);
    }

    private void setField(Object value, int fieldIndex, Transaction tx) {
        _ln_getChangeManager(tx).setFieldValue(this, fieldIndex, value, tx);
    }

    private Object readSwapField(int fieldIndex, Transaction tx) {
        return tx.readSwapData(this, fieldIndex + super._ln_getFieldCount());
    }

    private void writeSwapField(Object value, int fieldIndex, Transaction tx) {
        tx.writeSwapData(this, fieldIndex + super._ln_getFieldCount(), (Data) value);
    }
}
