/*
 * Hands out one-byte IDs by keeping objects in a persistent list where an object's ID is its
 * position plus one, leaving 0 to mean "no object". register reuses the first null slot left by
 * deregister before appending, and refuses once 255 entries are full; getIdentifiable maps a byte
 * back through the same offset. The _ln_ methods expose the single list field at index 0 for
 * snapshots.
 */
package com.calnolio.identifiable.database.model;

import com.calnolio.identifiable.server.modelaccess.IllegalUserActionException;

import ln.base_data.i18n.UIText;

/**
 * Manages {@link ByteIndexedIdentifiable} instances of a specific type.
 */
@ln.imdb.Persistent
public class ByteIndexedIdentifiableManager extends ln.imdb.persistent.DefaultPersistentObject implements ln.imdb.snapshot.api.DefaultObjectGraphMember {
	
	/**
	 * Position i holds the object with byte ID i+1; a null entry is a freed slot that register may
	 * hand out again.
	 */
	private ln.imdb.persistent.collections.PersistentList identifiables;

	
	/**
	 * Create an instance.
	 */
	public ByteIndexedIdentifiableManager () {
		identifiables = new ln.imdb.persistent.collections.PersistentArrayList();
	}
	

	/**
	 * Register to this.<br>
	 * A free index of the byte-indexed list will be searched and returned.
	 */
	public byte register (ByteIndexedIdentifiable ob) {
		// Example: with [A, null, C] the loop reaches slot 1, stores ob there and returns ID 2.
		int slot = 0;
		for (Object element : identifiables) {
			ByteIndexedIdentifiable existing = (ByteIndexedIdentifiable) element;
			if (existing == null) {
				identifiables.set(slot, ob);
				return (byte)(slot + 1);
			}
			slot++;
		}
		// 255 entries give IDs 1 to 255; (byte) 255 becomes -1, which getIdentifiable turns back
		// into 255 with the 0xff mask.
		if (identifiables.size() < 255) {
			identifiables.add(ob);
			// After add, the size equals the new position plus one, which is exactly the new ID.
			return (byte)identifiables.size();
		}
		// Reached only when the list has 255 entries and none of them is null.
		throw new IllegalUserActionException(UIText.DE("Sie können nicht mehr als 255 Objekte dieses Typs anlegen!"));
	}

	/**
	 * Deregister from this.
	 */
	public void deregister (ByteIndexedIdentifiable ob) {
		int slot = 0;
		for (Object element : identifiables) {
			ByteIndexedIdentifiable existing = (ByteIndexedIdentifiable) element;
			// Matches by identity, not equals; the slot is set to null rather than removed so
			// other objects keep their positions and IDs.
			if (existing == ob) {
				identifiables.set(slot, null);
				return;
			}
			slot++;
		}
		// Thrown for an object that was never registered or has already been deregistered.
		throw new IllegalStateException("was not registered: " + ob);
	}
	
	public ByteIndexedIdentifiable getIdentifiable (byte byteID) {
		// The mask reads the byte as unsigned: byte -2 becomes 254 and reads list index 253; ID 0
		// returns null without touching the list.
		return byteID == 0 ? null : (ByteIndexedIdentifiable) identifiables.get((byteID & 0x00ff) - 1);
	}
	
	// ================================================================
	// ln.imdb.snapshot.api.DefaultObjectGraphMember
	// ================================================================
	
	@Override
	public Object _ln_getFieldValue (int index) {
		switch (index) {
			case 0:
				return identifiables;
			default:
				throw new IllegalStateException("wrong index: " + index);
		}
	}
	
	@Override
	public void _ln_setFieldValue (int index, Object value) {
		switch (index) {
			case 0:
				identifiables = (ln.imdb.persistent.collections.PersistentList) value;
				break;
			default:
				throw new IllegalStateException("wrong index: " + index);
		}
	}
	
	@Override
	public int _ln_getFieldCount () {
		return 1;
	}
	
	@Override
	public String _ln_getFieldName (int index) {
		switch (index) {
			case 0:
				return "indexed";
			default:
				throw new IllegalStateException("wrong index: " + index);
		}
	}
	
	@Override
	public boolean _ln_isSwappedField (int index) {
		switch (index) {
			case 0:
				return false;
			default:
				throw new IllegalStateException("wrong index: " + index);
		}
	}
	
	private Object readField (int index, ln.imdb.txn.Transaction transaction) {
		int startIndex = 0;
		return _ln_getChangeManager(transaction).getFieldValue(this, index + startIndex, transaction);
	}
	
	private void writeField (Object value, int index, ln.imdb.txn.Transaction transaction) {
		int startIndex = 0;
		_ln_getChangeManager(transaction).setFieldValue(this, index + startIndex, value, transaction);
	}

	private Object readSwapField (int index, ln.imdb.txn.Transaction transaction) {
		int startIndex = super._ln_getFieldCount();
		return transaction.readSwapData(this, index + startIndex);
	}
	
	private void writeSwapField (Object value, int index, ln.imdb.txn.Transaction transaction) {
		int startIndex = super._ln_getFieldCount();
		transaction.writeSwapData(this, index + startIndex, (ln.base_data.Data) value);
	}
	
	@SuppressWarnings("WeakerAccess")
	public ByteIndexedIdentifiableManager (ln.imdb.persistent.LogConstructorElement e) {
		super(e);
	}
	
	@SuppressWarnings("WeakerAccess")
	public ByteIndexedIdentifiableManager (ln.imdb.snapshot.api.InstanceConstructorElement e) {
		super(e);
	}
	private static int identifiablesIndex = 0;
	private static int unusedIndex = 1;
}
