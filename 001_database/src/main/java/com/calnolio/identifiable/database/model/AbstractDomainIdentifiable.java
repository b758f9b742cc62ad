/*
 * Base persistent type holding one int domainID whose reads and writes go through the current
 * transaction's change manager rather than the plain Java field. The getter, setter, XML
 * constructor and getXMLElement each fetch Transaction.current() and pass slot domainIDIndex to
 * readField or writeField. The _ln_ methods expose the raw field by index for snapshot code, where
 * 0 is the only valid index and any other index throws IllegalStateException.
 */
package com.calnolio.identifiable.database.model;

@ln.imdb.Persistent
public abstract class AbstractDomainIdentifiable extends ln.imdb.persistent.DefaultPersistentObject implements
		com.calnolio.identifiable.server.model.DomainIdentifiable,
		ln.imdb.snapshot.api.DefaultObjectGraphMember {
	
	private int domainID;
	
	
	
	@SuppressWarnings("WeakerAccess")
	public AbstractDomainIdentifiable () {
		super();
	}
	
	
	@SuppressWarnings("WeakerAccess")
	public AbstractDomainIdentifiable (ln.xml.LNElement element) {
		super();
		ln.imdb.txn.Transaction current = ln.imdb.txn.Transaction.current();
		// Reads the value named "domainID", the same name getXMLElement writes as an attribute,
		// and stores it through the transaction.
		writeField(ln.xml.XMLUtil.getInteger(element, "domainID"), domainIDIndex, current);
	}
	
	
	@Override
	public int getDomainID () {
		ln.imdb.txn.Transaction current = ln.imdb.txn.Transaction.current();
		// The slot holds a boxed Integer; a null value there would throw NullPointerException when
		// unboxed to int.
		return (Integer) readField(domainIDIndex, current);
	}
	
	
	@Override
	public void setDomainID (int domainID) {
		ln.imdb.txn.Transaction current = ln.imdb.txn.Transaction.current();
		writeField(domainID, domainIDIndex, current);
	}
	
	

	@Override
	@SuppressWarnings("WeakerAccess")
	public ln.xml.LNElement getXMLElement (String rootTagName) {
		ln.imdb.txn.Transaction current = ln.imdb.txn.Transaction.current();
		ln.xml.LNElement rootElement = new ln.xml.LNElement(rootTagName);
		// Reads through the transaction, so the attribute reflects this transaction's view of
		// domainID, not the raw field.
		rootElement.setAttribute("domainID", ln.xml.XMLUtil.toString(((Integer) readField(domainIDIndex, current)).intValue()));
		return rootElement;
	}
	
	// ================================================================
	// ln.imdb.snapshot.api.DefaultObjectGraphMember
	// ================================================================
	
	@Override
	public Object _ln_getFieldValue (int index) {
		switch (index) {
			case 0:
				// Returns the raw Java field directly, bypassing the change manager that
				// getDomainID uses.
				return domainID;
			default:
				throw new IllegalStateException("wrong index: " + index);
		}
	}

	@Override
	public void _ln_setFieldValue (int index, Object value) {
		switch (index) {
			case 0:
				domainID = (Integer) value;
				break;
			default:
				throw new IllegalStateException("wrong index: " + index);
		}
	}

	@Override
	public int _ln_getFieldCount () {
		// Must equal the number of cases handled by the index switches above and below.
		return 1;
	}

	@Override
	public String _ln_getFieldName (int index) {
		switch (index) {
			case 0:
				return "domainID";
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

	/**
	 * Ordinary fields start at slot 0, so domainIDIndex 0 maps straight to change-manager slot 0.
	 */
	private Object readField (int index, ln.imdb.txn.Transaction transaction) {
		int startIndex = 0;
		return _ln_getChangeManager(transaction).getFieldValue(this, index + startIndex, transaction);
	}
	
	private void writeField (Object value, int index, ln.imdb.txn.Transaction transaction) {
		int startIndex = 0;
		_ln_getChangeManager(transaction).setFieldValue(this, index + startIndex, value, transaction);
	}

	/**
	 * Swap slots are numbered after the superclass's fields, offset by super._ln_getFieldCount().
	 */
	private Object readSwapField (int index, ln.imdb.txn.Transaction transaction) {
		int startIndex = super._ln_getFieldCount();
		return transaction.readSwapData(this, index + startIndex);
	}
	
	private void writeSwapField (Object value, int index, ln.imdb.txn.Transaction transaction) {
		int startIndex = super._ln_getFieldCount();
		transaction.writeSwapData(this, index + startIndex, (ln.base_data.Data) value);
	}
	
	@SuppressWarnings("WeakerAccess")
	public AbstractDomainIdentifiable (ln.imdb.persistent.LogConstructorElement e) {
		super(e);
	}
	
	@SuppressWarnings("WeakerAccess")
	public AbstractDomainIdentifiable (ln.imdb.snapshot.api.InstanceConstructorElement e) {
		super(e);
	}
	/**
	 * Slot number passed by every transactional read and write of domainID.
	 */
	private static int domainIDIndex = 0;
	private static int unusedIndex = 1;
}
