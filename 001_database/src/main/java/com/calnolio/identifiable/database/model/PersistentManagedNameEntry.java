/*
 * Persistent record linking a managed-name owner to its name in lower case, tracked by two indices
 * of the model root's IdentifiableIndexManager, one by name and one by owner. An entry counts as
 * deleted once the by-owner index no longer returns this exact instance for its owner, and
 * removeFromIndices drops it from both indices. Namespace and owner class are read from the owner
 * on each call rather than stored. The _ln_ methods expose owner and the lowercase name as fields
 * 0 and 1.
 */
package com.calnolio.identifiable.database.model;

import java.util.Iterator;

import ln.base_data.Data;
import ln.imdb.persistent.DefaultPersistentObject;
import ln.imdb.persistent.LogConstructorElement;
import ln.imdb.snapshot.api.DefaultObjectGraphMember;
import ln.imdb.snapshot.api.InstanceConstructorElement;
import ln.imdb.txn.Transaction;

public final class PersistentManagedNameEntry extends DefaultPersistentObject implements Indexable,
    DefaultObjectGraphMember {
  
  private ManagedNameIdentifiable owner;
  /**
   * Not null after the package-private constructor, which stores a null name as an empty string.
   */
  private String ownerNameInLowerCase;

  // persistent field indices and field count
  private static int ownerFieldIndex = 0;
  private static int ownerNameInLowerCaseFieldIndex = 1;
  private static int persistentFieldCount = 2;
  
  PersistentManagedNameEntry(ManagedNameIdentifiable owner, String ownerName) {
    this.owner = owner;
    if (ownerName == null) {
      ownerName = "";
    }
    // toLowerCase uses the default locale, so the stored form can vary with the platform locale.
    this.ownerNameInLowerCase = ownerName.toLowerCase();
    // Checked after the fields are assigned; an owner without a namespace aborts construction with
    // IllegalStateException.
    if(owner.getNamespace() == null) {
      throw new IllegalStateException("should not happen");
    }
  }
  
  @Override
  public boolean isDeleted(AbstractModelRoot modelRoot) {
    Iterator<PersistentManagedNameEntry> entries = modelRoot.getIdentifiableIndexManager().getPersistentManagedNameEntryByOwnerIndex().getElements(owner);
    while (entries.hasNext()) {
      // Identity comparison: an equal but distinct entry for the same owner does not count.
      if(entries.next() == this) {
        return false;
      }
    }
    return true;
  }
  
  void removeFromIndices() {
    // Uses the current model root, not one passed in as isDeleted takes.
    IdentifiableIndexManager indexManager = AbstractModelRoot.current().getIdentifiableIndexManager();
    indexManager.getPersistentManagedNameEntryByNameIndex().remove(this);
    indexManager.getPersistentManagedNameEntryByOwnerIndex().remove(this);
  }
  
  ManagedNameIdentifiable getOwner() {
    return owner;
  }
  
  String getNamespace() {
    // Read from the owner on each call, so it follows later namespace changes.
    return this.owner.getNamespace();
  }
  
  String getOwnerClassName() {
    return this.owner.getClass().getName();
  }
  
  String getOwnerNameInLowerCase() {
    return ownerNameInLowerCase;
  }

  public Object _ln_getFieldValue(int index) {
    // Index 0 is owner and 1 the lowercase name, matching _ln_getFieldName; any other index throws
    // IllegalStateException.
    switch (index) {
      case 0:
        return owner;
      case 1:
        return ownerNameInLowerCase;
      default:
        break;
    }
    throw new IllegalStateException("wrong index: " + index);
  }

  public void _ln_setFieldValue(int index, Object value) {
    switch (index) {
      case 0:
        owner = (ManagedNameIdentifiable) value;
        return;
      case 1:
        ownerNameInLowerCase = (String) value;
        return;
      default:
        break;
    }
    throw new IllegalStateException("wrong index: " + index);
  }

  @Override
  public int _ln_getFieldCount() {
    return 2;
  }

  public String _ln_getFieldName(int index) {
    switch (index) {
      case 0:
        return "owner";
      case 1:
        return "ownerNameInLowerCase";
      default:
        break;
    }
    throw new IllegalStateException("wrong index: " + index);
  }

  public boolean _ln_isSwappedField(int index) {
    switch (index) {
      case 0:
        return false;
      case 1:
        return false;
      default:
        break;
    }
    throw new IllegalStateException("wrong index: " + index);
  }

  // field access through the change manager of the given transaction
  private Object readFieldValue(int index, Transaction transaction) {
    return _ln_getChangeManager(transaction).getFieldValue(this, index, transaction);
  }

  private void writeFieldValue(Object value, int index, Transaction transaction) {
    _ln_getChangeManager(transaction).setFieldValue(this, index, value, transaction);
  }

  // swap data is addressed behind the fields of the super class
  private Object readSwappedFieldValue(int index, Transaction transaction) {
    return transaction.readSwapData(this, index + super._ln_getFieldCount());
  }

  private void writeSwappedFieldValue(Object value, int index, Transaction transaction) {
    transaction.writeSwapData(this, index + super._ln_getFieldCount(), (Data) value);
  }

  public PersistentManagedNameEntry(LogConstructorElement element) {
    super(element);
  }

  /**
   * The element constructors leave both fields unset and skip the namespace check;
   * _ln_setFieldValue fills owner and name.
   */
  public PersistentManagedNameEntry(InstanceConstructorElement element) {
    super(element);
  }
}
