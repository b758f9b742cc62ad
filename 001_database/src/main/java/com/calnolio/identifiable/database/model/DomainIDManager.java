/*
 * Hands out and records integer domain IDs for DomainIdentifiable objects under one identification
 * name, keeping two persistent maps (ID to identifiable, identifiable to ID) in step. The last
 * issued ID lives in the AbstractModelRoot, keyed by identificationName: nextDomainID reads and
 * writes it there, and registerDomainID reports each registered ID back to it. The _ln_ methods
 * expose the three fields by position 0 to 2 to the ln.imdb persistence layer, and the two extra
 * constructors hand restoration to the superclass.
 */
package com.calnolio.identifiable.database.model;

import com.calnolio.identifiable.server.model.DomainIdentifiable;

import ln.base_data.Data;
import ln.base_util.Util;
import ln.imdb.Persistent;
import ln.imdb.persistent.DefaultPersistentObject;
import ln.imdb.persistent.LogConstructorElement;
import ln.imdb.persistent.maps.PersistentHashMap;
import ln.imdb.snapshot.api.DefaultObjectGraphMember;
import ln.imdb.snapshot.api.InstanceConstructorElement;
import ln.imdb.txn.Transaction;

@Persistent
public final class DomainIDManager
    extends DefaultPersistentObject
    implements DefaultObjectGraphMember
{
  public DomainIDManager(String identificationName)
  {
    idToIdentifiableMap = new PersistentHashMap();
    identifiableToIdMap = new PersistentHashMap();
    this.identificationName = identificationName;
  }

  /**
   * Draws the next ID from the model root's counter and registers it; with a stored last ID of 41,
   * the identifiable receives 42.
   */
  public int createDomainID(DomainIdentifiable identifiable)
  {
    int nextDomainID = nextDomainID(identificationName);
    registerDomainID(identifiable, nextDomainID);
    return nextDomainID;
  }

  public void registerDomainID(DomainIdentifiable identifiable, int domainID)
  {
    // Registering the same identifiable again under its ID is accepted; only a different
    // identifiable already bound to the ID is rejected.
    DomainIdentifiable identInMap = (DomainIdentifiable) idToIdentifiableMap.get(domainID);
    if(identInMap != null && !Util.equals(identInMap, identifiable))
    {
      throw new IllegalStateException("snh: The specified domainID '" + domainID +
        "' is already registered for the identifiable '" + idToIdentifiableMap.get(domainID) + "'!");
    }
    // Both maps are written so that lookups work in either direction.
    idToIdentifiableMap.put(domainID, identifiable);
    identifiableToIdMap.put(identifiable, domainID);
    // Passes the ID to the model root's adjustLastDomainIDIfNecessary, which matters when the
    // caller chose the ID rather than taking it from nextDomainID.
    AbstractModelRoot.current().adjustLastDomainIDIfNecessary(identificationName, domainID);
  }

  public DomainIdentifiable getDomainIdentifiable(Integer domainId)
    throws DomainIdentifiableNotFoundException
  {
    // A missing ID is reported with the checked DomainIdentifiableNotFoundException rather than a
    // null result.
    DomainIdentifiable identifiable = (DomainIdentifiable) idToIdentifiableMap.get(domainId);
    if(identifiable == null)
    {
      throw new DomainIdentifiableNotFoundException("snh: Found no identifiable for domainId '" +
        domainId + "'!");
    }
    return identifiable;
  }

  public void removeDomainID(DomainIdentifiable identifiable)
  {
    // The ID must be read from the reverse map before that entry goes, because it is the key for
    // the forward map.
    Integer domainID = (Integer) identifiableToIdMap.get(identifiable);
    idToIdentifiableMap.remove(domainID);
    identifiableToIdMap.remove(identifiable);
  }

  private int nextDomainID(String identificationName)
  {
    Integer lastDomainID = AbstractModelRoot.current().getLastDomainID(identificationName);
    // A missing counter, or one below DEFAULT_FIRST_DOMAIN_ID, is replaced by 29, so the first ID
    // handed out is 30.
    if(lastDomainID == null || lastDomainID.intValue() < DEFAULT_FIRST_DOMAIN_ID)
      lastDomainID = defaultLastDomainID();
    // Adding one would wrap to a negative ID.
    if(lastDomainID.intValue() == Integer.MAX_VALUE)
    {
      throw new IllegalStateException("snh: The lastDomainID '" + lastDomainID +
        "' has reached it's max value!");
    } else
    {
      lastDomainID = Integer.valueOf(lastDomainID.intValue() + 1);
      // The incremented value is stored before it is returned, so the next call continues from it.
      AbstractModelRoot.current().setLastDomainID(identificationName, lastDomainID);
      return lastDomainID;
    }
  }

  private Integer defaultLastDomainID()
  {
    return Integer.valueOf(DEFAULT_FIRST_DOMAIN_ID - 1);
  }


  // Anfang Attribute
  private PersistentHashMap idToIdentifiableMap;
  private PersistentHashMap identifiableToIdMap;
  private String identificationName;
  // Ende Attribute

  public DomainIDManager(LogConstructorElement log)
  {
    // These constructors pass straight to the superclass and set none of the three fields
    // themselves.
    super(log);
  }

  public DomainIDManager(InstanceConstructorElement instance)
  {
    super(instance);
  }

  /**
   * Positions (0 forward map, 1 reverse map, 2 name) must match _ln_setFieldValue,
   * _ln_getFieldName and _ln_isSwappedField, and the count of 3 in _ln_getFieldCount.
   */
  public Object _ln_getFieldValue(int index)
  {
    switch(index)
    {
      case 0:
        return idToIdentifiableMap;
      case 1:
        return identifiableToIdMap;
      case 2:
        return identificationName;
      default:
        throw new IllegalStateException("wrong index: " + index);
    }
  }

  public void _ln_setFieldValue(int index, Object value)
  {
    switch(index)
    {
      case 0:
        idToIdentifiableMap = (PersistentHashMap) value;
        return;
      case 1:
        identifiableToIdMap = (PersistentHashMap) value;
        return;
      case 2:
        identificationName = (String) value;
        return;
      default:
        throw new IllegalStateException("wrong index: " + index);
    }
  }

  @Override
  public int _ln_getFieldCount()
  {
    return 3;
  }

  public String _ln_getFieldName(int index)
  {
    switch(index)
    {
      case 0:
        return "idToIdentifiableMap";
      case 1:
        return "identifiableToIdMap";
      case 2:
        return "identificationName";
      default:
        throw new IllegalStateException("wrong index: " + index);
    }
  }

  /**
   * No field is stored as swap data, so every valid position returns false.
   */
  public boolean _ln_isSwappedField(int index)
  {
    switch(index)
    {
      case 0:
        return false;
      case 1:
        return false;
      case 2:
        return false;
      default:
        throw new IllegalStateException("wrong index: " + index);
    }
  }

  private Object getFieldValue(int index, Transaction txn)
  {
    return _ln_getChangeManager(txn).getFieldValue(this, index, txn);
  }

  private void setFieldValue(Object value, int index, Transaction txn)
  {
    _ln_getChangeManager(txn).setFieldValue(this, index, value, txn);
  }

  /**
   * Swap slots are numbered after the superclass's own fields, hence the offset by
   * super._ln_getFieldCount().
   */
  private Object readSwapFieldValue(int index, Transaction txn)
  {
    return txn.readSwapData(this, index + super._ln_getFieldCount());
  }

  private void writeSwapFieldValue(Object value, int index, Transaction txn)
  {
    txn.writeSwapData(this, index + super._ln_getFieldCount(), (Data) value);
  }

  private static int FIELD_0 = 0;
  private static int FIELD_1 = 1;
  private static int FIELD_2 = 2;
  private static int FIELD_3 = 3;

  /**
   * Lowest ID that nextDomainID issues; stored counters below it are ignored.
   */
  private static final int DEFAULT_FIRST_DOMAIN_ID = 30;

  public static class DomainIdentifiableNotFoundException
      extends Exception
  {
    public DomainIdentifiableNotFoundException(String message)
    {
      super(message);
    }
  }
}
