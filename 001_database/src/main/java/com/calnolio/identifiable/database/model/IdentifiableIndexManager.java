/*
 * Holds six persistent indices for the model root. KillingVetoerKey records are indexed by
 * vetoed-and-vetoer pair and by vetoer, ListenerKey records by notification-key-and-listener pair
 * and by listener, and PersistentManagedNameEntry records by owner and by the owner's lower-case
 * name. current() reaches the instance the AbstractModelRoot holds, and callers query the indices
 * through the getters. The _ln_ methods expose the six index fields by position 0 to 5 to the
 * ln.imdb persistence layer, and the LogConstructorElement and InstanceConstructorElement
 * constructors pass restoration to the superclass.
 */
package com.calnolio.identifiable.database.model;

import com.calnolio.identifiable.database.model.listener.KillingVetoerKey;
import com.calnolio.identifiable.database.model.listener.ListenerKey;
import com.calnolio.identifiable.database.model.listener.PersistentListener;

import ln.base_data.Data;
import ln.base_data.uri.URI;
import ln.imdb.Persistent;
import ln.imdb.persistent.DefaultPersistentObject;
import ln.imdb.persistent.LogConstructorElement;
import ln.imdb.persistent.indices.ListChangeListBasedSingleKeyIndex;
import ln.imdb.persistent.indices.MapChangeListBasedSingleKeyIndex;
import ln.imdb.persistent.indices.MultiKeyIndex;
import ln.imdb.persistent.indices.SingleKeyIndex;
import ln.imdb.persistent.indices.TreeChangeListBasedMultiKeyIndex;
import ln.imdb.snapshot.api.DefaultObjectGraphMember;
import ln.imdb.snapshot.api.InstanceConstructorElement;
import ln.imdb.txn.Transaction;

@SuppressWarnings("UnusedVariable")
@Persistent
public final class IdentifiableIndexManager extends DefaultPersistentObject implements
    DefaultObjectGraphMember {

  /**
   * Built over the fields vetoed and vetoer of KillingVetoerKey, in that order.
   */
  private MultiKeyIndex<KillingVetoerKey> idxKillingVetoerKeyByVetoable;
  /**
   * Keyed on the vetoer field of KillingVetoerKey, a URI.
   */
  private SingleKeyIndex<URI, KillingVetoerKey> idxKillingVetoerKeyByVetoer;
  private MultiKeyIndex<ListenerKey> idxListenerKeyByNotificationKey;
  private SingleKeyIndex<PersistentListener, ListenerKey> idxListenerKeyByListener;
  /**
   * Keyed on the owner field of PersistentManagedNameEntry.
   */
  private SingleKeyIndex<ManagedNameIdentifiable, PersistentManagedNameEntry> idxPersistentManagedNameEntryByOwner;
  private ListChangeListBasedSingleKeyIndex<String, PersistentManagedNameEntry> idxPersistentManagedNameEntryByName;

  /**
   * Package-private, so only code in this package can create a fresh manager with empty indices.
   */
  IdentifiableIndexManager()
  {
    super();
    // Each index receives the record class and the field names it keys on; the multi-key ones also
    // take an int array paired with those names.
    this.idxKillingVetoerKeyByVetoable = new TreeChangeListBasedMultiKeyIndex(
        KillingVetoerKey.class, new int[]{1, 2}, new String[]{"vetoed", "vetoer"});
    this.idxKillingVetoerKeyByVetoer = new MapChangeListBasedSingleKeyIndex(KillingVetoerKey.class, "vetoer");
    this.idxListenerKeyByNotificationKey = new TreeChangeListBasedMultiKeyIndex(
        ListenerKey.class, new int[]{1, 2}, new String[]{"notificationKey", "listener"});
    this.idxListenerKeyByListener = new MapChangeListBasedSingleKeyIndex(ListenerKey.class, "listener");
    this.idxPersistentManagedNameEntryByOwner = new MapChangeListBasedSingleKeyIndex(PersistentManagedNameEntry.class, "owner");
    // Keyed on the entry's ownerNameInLowerCase field, so name lookups must pass the lower-case
    // form.
    this.idxPersistentManagedNameEntryByName = new ListChangeListBasedSingleKeyIndex<>(PersistentManagedNameEntry.class, "ownerNameInLowerCase");
  }

  /**
   * Needs a current model root; if AbstractModelRoot.current() returns null, this call fails with
   * a NullPointerException.
   */
  public static IdentifiableIndexManager current() {
    return AbstractModelRoot.current().getIdentifiableIndexManager();
  }

  public MultiKeyIndex<KillingVetoerKey> getKillingVetoerKeyByVetoableIndex() {
    return idxKillingVetoerKeyByVetoable;
  }

  public SingleKeyIndex<URI, KillingVetoerKey> getKillingVetoerKeyByVetoerIndex() {
    return idxKillingVetoerKeyByVetoer;
  }

  public MultiKeyIndex<ListenerKey> getListenerKeyByNotificationKeyIndex() {
    return idxListenerKeyByNotificationKey;
  }

  public SingleKeyIndex<PersistentListener, ListenerKey> getListenerKeyByListenerIndex() {
    return idxListenerKeyByListener;
  }

  public SingleKeyIndex<ManagedNameIdentifiable, PersistentManagedNameEntry> getPersistentManagedNameEntryByOwnerIndex() {
    return idxPersistentManagedNameEntryByOwner;
  }

  public ListChangeListBasedSingleKeyIndex<String, PersistentManagedNameEntry> getPersistentManagedNameEntryByNameIndex() {
    return idxPersistentManagedNameEntryByName;
  }

  /**
   * Positions 0 to 5 follow field declaration order and must stay aligned with _ln_setFieldValue,
   * _ln_getFieldName, _ln_isSwappedField and the count of 6 in _ln_getFieldCount.
   */
  public Object _ln_getFieldValue(int index) {
    switch (index) {
      case 0:
        return idxKillingVetoerKeyByVetoable;
      case 1:
        return idxKillingVetoerKeyByVetoer;
      case 2:
        return idxListenerKeyByNotificationKey;
      case 3:
        return idxListenerKeyByListener;
      case 4:
        return idxPersistentManagedNameEntryByOwner;
      case 5:
        return idxPersistentManagedNameEntryByName;
      default:
        throw new IllegalStateException("wrong index: " + index);
    }
  }

  /**
   * Values are cast to the raw index types; a value of the wrong type fails here with a
   * ClassCastException.
   */
  public void _ln_setFieldValue(int index, Object value) {
    switch (index) {
      case 0:
        idxKillingVetoerKeyByVetoable = (MultiKeyIndex) value;
        return;
      case 1:
        idxKillingVetoerKeyByVetoer = (SingleKeyIndex) value;
        return;
      case 2:
        idxListenerKeyByNotificationKey = (MultiKeyIndex) value;
        return;
      case 3:
        idxListenerKeyByListener = (SingleKeyIndex) value;
        return;
      case 4:
        idxPersistentManagedNameEntryByOwner = (SingleKeyIndex) value;
        return;
      case 5:
        idxPersistentManagedNameEntryByName = (ListChangeListBasedSingleKeyIndex) value;
        return;
      default:
        throw new IllegalStateException("wrong index: " + index);
    }
  }

  @Override
  public int _ln_getFieldCount() {
    return 6;
  }

  /**
   * The labels are literals that differ from the Java field names (position 0 is
   * killingVetoerKeyByIdentifiableIndex), so renaming a field leaves them unchanged.
   */
  public String _ln_getFieldName(int index) {
    switch (index) {
      case 0:
        return "killingVetoerKeyByIdentifiableIndex";
      case 1:
        return "killingVetoerKeyByVetoerIndex";
      case 2:
        return "listenerKeyByNotificationKeyIndex";
      case 3:
        return "listenerKeyByListenerIndex";
      case 4:
        return "persistentManagedNameEntryByOwnerIndex";
      case 5:
        return "persistentManagedNameEntryByNameIndex";
      default:
        throw new IllegalStateException("wrong index: " + index);
    }
  }

  /**
   * None of the six indices is stored as swap data.
   */
  public boolean _ln_isSwappedField(int index) {
    switch (index) {
      case 0:
        return false;
      case 1:
        return false;
      case 2:
        return false;
      case 3:
        return false;
      case 4:
        return false;
      case 5:
        return false;
      default:
        throw new IllegalStateException("wrong index: " + index);
    }
  }

  /**
   * Field access in a transaction goes through that transaction's change manager for this object.
   */
  private Object getFieldValue(int index, Transaction txn) {
    return _ln_getChangeManager(txn).getFieldValue(this, index, txn);
  }

  private void setFieldValue(Object value, int index, Transaction txn) {
    _ln_getChangeManager(txn).setFieldValue(this, index, value, txn);
  }

  /**
   * Swap slots follow the superclass's own fields, hence the offset.
   */
  private Object readSwapFieldValue(int index, Transaction txn) {
    return txn.readSwapData(this, index + super._ln_getFieldCount());
  }

  private void writeSwapFieldValue(Object value, int index, Transaction txn) {
    txn.writeSwapData(this, index + super._ln_getFieldCount(), (Data) value);
  }

  /**
   * Unlike the package-private constructor, this one and the next create no indices and leave all
   * six fields unset.
   */
  public IdentifiableIndexManager(LogConstructorElement log)
  {
    super(log);
  }

  public IdentifiableIndexManager(InstanceConstructorElement instance)
  {
    super(instance);
  }

  private static int FIELD_0 = 0;
  private static int FIELD_1 = 1;
  private static int FIELD_2 = 2;
  private static int FIELD_3 = 3;
  private static int FIELD_4 = 4;
  private static int FIELD_5 = 5;
  private static int FIELD_6 = 6;
}
