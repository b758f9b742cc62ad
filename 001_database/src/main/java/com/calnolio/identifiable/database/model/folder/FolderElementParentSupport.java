/*
 * Persistent helper that stores one element's parent folder and keeps that folder's child list in
 * step when it changes. Field reads and writes go through the change manager of the current
 * transaction, so setParent, getParent and getListIndex must run inside one. The _ln_ methods
 * expose the single stored field, parent at index 0, by position to the persistence layer.
 */
package com.calnolio.identifiable.database.model.folder;

import ln.base_data.Data;
import ln.base_util.Util;
import ln.imdb.Persistent;
import ln.imdb.persistent.DefaultPersistentObject;
import ln.imdb.persistent.LogConstructorElement;
import ln.imdb.snapshot.api.DefaultObjectGraphMember;
import ln.imdb.snapshot.api.InstanceConstructorElement;
import ln.imdb.txn.Transaction;

/**
 * Handles the parent-child-relationship for FolderElement instances.
 */
@Persistent
public final class FolderElementParentSupport extends DefaultPersistentObject implements DefaultObjectGraphMember {
    private Folder parent;
    /**
     * Position of parent in the _ln_ field tables; it must match case 0 in those switches.
     */
    private static int parentIndex = 0;
    private static int fieldCount = 1;

    public FolderElementParentSupport() {
        super();
    }

    public FolderElementParentSupport(LogConstructorElement element) {
        super(element);
    }

    public FolderElementParentSupport(InstanceConstructorElement element) {
        super(element);
    }

    public void setParent(final Folder p, final FolderElement fe) {
        Transaction tx = Transaction.current();
        // An unchanged parent, including null to null, returns early so the element is not removed
        // from and re-added to the same folder.
        if (Util.equals(getField(parentIndex, tx), p)) {
            // this also supports setting parent to null when getParent is null
            return;
        }
        // Detach from the old folder before the field is overwritten, since the old parent can no
        // longer be read afterwards.
        if (getField(parentIndex, tx) != null) {
            ((Folder) getField(parentIndex, tx)).removeChild(fe);
        }
        setField(p, parentIndex, tx);
        // Reads the field again after the write; a null new parent leaves the element detached
        // with no folder to add it to.
        if (getField(parentIndex, tx) != null) {
            ((Folder) getField(parentIndex, tx)).addChild(fe);
        }
    }

    public Folder getParent() {
        Transaction tx = Transaction.current();
        return (Folder) getField(parentIndex, tx);
    }

    public int getListIndex(FolderElement fe) {
        Transaction tx = Transaction.current();
        // Throws NullPointerException when there is no parent; otherwise gives the position in the
        // parent's children, or -1 if it is not listed.
        return ((Folder) getField(parentIndex, tx)).getChildren().indexOf(fe);
    }

    // begin manual extract
    // end manual extract

    public Object _ln_getFieldValue(int index) {
        switch (index) {
            case 0:
                return this.parent;
            default:
                break;
        }
        throw new IllegalStateException("wrong index: " + index);
    }

    public void _ln_setFieldValue(int index, Object value) {
        switch (index) {
            case 0:
                this.parent = (Folder) value;
                return;
            default:
                break;
        }
        throw new IllegalStateException("wrong index: " + index);
    }

    @Override
    public int _ln_getFieldCount() {
        return 1;
    }

    public String _ln_getFieldName(int index) {
        switch (index) {
            case 0:
                return "parent";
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
        // Swap slots are numbered after the superclass's fields, so field 0 here maps to the slot
        // equal to the superclass field count.
        return tx.readSwapData(this, fieldIndex + super._ln_getFieldCount());
    }

    private void writeSwapField(Object value, int fieldIndex, Transaction tx) {
        tx.writeSwapData(this, fieldIndex + super._ln_getFieldCount(), (Data) value);
    }
}
