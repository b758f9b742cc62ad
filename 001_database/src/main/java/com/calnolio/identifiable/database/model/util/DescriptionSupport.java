/*
 * Holds the description media document of an owner Identifiable as a persistent object. Reads and
 * writes of the description go through the change manager of Transaction.current(), keyed by the
 * field index DESCRIPTION_FIELD, so every public method relies on a current transaction. The
 * document's create, copy, update, delete, search and XML conversions are passed to static helpers
 * on PersistentMediaDocument. The _ln_ methods map index 0 to the description and index 1 to the
 * owner for the persistence layer.
 */
package com.calnolio.identifiable.database.model.util;

import com.calnolio.identifiable.database.model.Identifiable;
import com.calnolio.lisa.doc.html.MediaDocument;
import com.calnolio.lisa.doc.html.MediaPartExternalizer;
import com.calnolio.lisa.util.SearchContext;

import java.util.Arrays;

import ln.base_data.Data;
import ln.base_data.other.Binary;
import ln.imdb.Persistent;
import ln.imdb.persistent.DefaultPersistentObject;
import ln.imdb.persistent.LogConstructorElement;
import ln.imdb.snapshot.api.DefaultObjectGraphMember;
import ln.imdb.snapshot.api.InstanceConstructorElement;
import ln.imdb.txn.Transaction;
import ln.xml.LNElement;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Instances are made through createNewInstance, doXMLImport or createCopy, since the regular
 * constructors are private.
 */
@Persistent
public final class DescriptionSupport extends DefaultPersistentObject
		implements DefaultObjectGraphMember
{

	private PersistentMediaDocument descriptionMediaDocument;

	private Identifiable owner;

	public static DescriptionSupport createNewInstance(@NotNull Identifiable owner, PersistentMediaDocument persistentMediaDocument) {
		return new DescriptionSupport(owner, persistentMediaDocument);
	}

	public static DescriptionSupport createNewInstance(@NotNull Identifiable owner) {
		return new DescriptionSupport(owner);
	}

	public static DescriptionSupport doXMLImport(@NotNull Identifiable owner, @NotNull LNElement element) {
		return new DescriptionSupport(owner, element);
	}



	private DescriptionSupport(Identifiable owner) {
		this.owner = owner;
	}

	/**
	 * The owner is assigned to the field directly; only the description is written through the
	 * change manager.
	 */
	private DescriptionSupport(@NotNull Identifiable owner, PersistentMediaDocument persistentMediaDocument) {
		Transaction tx = Transaction.current();
		this.owner = owner;
		setField(persistentMediaDocument, DESCRIPTION_FIELD, tx);
	}

	private DescriptionSupport(@NotNull Identifiable owner, @NotNull LNElement importElement) {
		this(owner);
		this.importXML(importElement);
	}

	@NotNull
	public DescriptionSupport createCopy(@NotNull Identifiable ofNewOwner) {
		Transaction txn = Transaction.current();
		DescriptionSupport result = new DescriptionSupport(ofNewOwner);
		// The copied document is tied to the new owner's object ID, so the copy does not share its
		// document with this instance.
		result.setField(PersistentMediaDocument.createCopy((PersistentMediaDocument) getField(DESCRIPTION_FIELD, txn), ofNewOwner.getObjectID()), DESCRIPTION_FIELD, txn);
		return result;
	}


    @NotNull
    public MediaDocument getMediaDocument() {
		Transaction txn = Transaction.current();
        return PersistentMediaDocument.toMediaDocument((PersistentMediaDocument) getField(DESCRIPTION_FIELD, txn));
    }

	public PersistentMediaDocument getPersistentMediaDocument() {
		Transaction txn = Transaction.current();
		return (PersistentMediaDocument) getField(DESCRIPTION_FIELD, txn);
	}

	public void setMediaDocument(@Nullable MediaDocument newValue) {
		Transaction txn = Transaction.current();
		// The old document, the new value and the owner's ID go to updateBy, whose result replaces
		// the field; the owner then schedules a model edit event so that the change is reported.
		setField(PersistentMediaDocument.updateBy((PersistentMediaDocument) getField(DESCRIPTION_FIELD, txn), newValue, owner.getObjectID()), DESCRIPTION_FIELD, txn);
		owner.scheduleModelEditEvent();
	}

	public void kill() {
		Transaction txn = Transaction.current();
		// The field is overwritten with whatever delete returns for the current document.
		setField(PersistentMediaDocument.delete((PersistentMediaDocument) getField(DESCRIPTION_FIELD, txn)), DESCRIPTION_FIELD, txn);
	}

	public boolean match(SearchContext sctx) {
		Transaction txn = Transaction.current();
		return PersistentMediaDocument.search((PersistentMediaDocument) getField(DESCRIPTION_FIELD, txn), sctx);
	}

	public Binary toBinary(){
		// Reads the current document, converts it to a MediaDocument and externalizes that to
		// bytes for the Binary.
		MediaDocument mediaDocument = PersistentMediaDocument.toMediaDocument(this.getPersistentMediaDocument());
		return Binary.valueOf(MediaPartExternalizer.toByteArray(mediaDocument));
	}

	public LNElement getLNXMLElement(String name) {
	    Transaction txn = Transaction.current();
	    LNElement element = new LNElement(name);
	    // The document is written under "DescriptionDocument", the first name importXML looks for,
	    // so exported elements are read back by the same branch.
	    PersistentMediaDocument.fillXMLElement(element, (PersistentMediaDocument) getField(DESCRIPTION_FIELD, txn), "DescriptionDocument");
	    return element;
	}

	/**
	 * If the element has both a MediaDocument and a DescriptionDocument child, only
	 * DescriptionDocument is read; with none of the three children present, the description stays
	 * unset.
	 */
	private void importXML(LNElement element) {
		Transaction txn = Transaction.current();

		// the first of the known element names present is imported
		for (String elementName : Arrays.asList("DescriptionDocument", "DescriptionMediaDocument", "MediaDocument")) {
			LNElement mediaDocumentElement = element.getChild(elementName);
			if (mediaDocumentElement != null) {
				// The enclosing element is passed together with the found child name, not the
				// child element itself.
				setField(PersistentMediaDocument.fromXMLElement(element, elementName, null, owner.getObjectID()), DESCRIPTION_FIELD, txn);
				break;
			}
		}
	}


	/* --------- field access ------------- */

	/* the field indexes */
	private static int DESCRIPTION_FIELD = 0;
	private static int OWNER_FIELD = 1;

	/* the amount of own fields */
	private static int FIELD_COUNT = 2;

  /**
   * Index 0 is the description and index 1 the owner; any other index throws an
   * IllegalStateException, which wrap returns unchanged.
   */
  public Object _ln_getFieldValue(int _ln_i) {
    try {
      switch(_ln_i) {
        case 0: {
          return descriptionMediaDocument;
        }
        case 1: {
          return owner;
        }
        default: {
          throw new IllegalStateException("wrong index: "+ _ln_i);
        }
      }
    } catch (IllegalStateException _ln_e) {
      throw wrap(_ln_e);
    }
  }

  public void _ln_setFieldValue(int _ln_i, Object _ln_v) {
    try {
      switch(_ln_i) {
        case 0: {
          descriptionMediaDocument = (PersistentMediaDocument) _ln_v;
          break;
        }
        case 1: {
          owner = (Identifiable) _ln_v;
          break;
        }
        default: {
          throw new IllegalStateException("wrong index: "+ _ln_i);
        }
      }
    } catch (IllegalStateException _ln_e) {
      throw wrap(_ln_e);
    }
  }

  @Override
  public int _ln_getFieldCount() {
    // FIELD_COUNT is 2, one count for each index handled by the switch statements.
    return FIELD_COUNT;
  }

  public String _ln_getFieldName(final int _ln_i) {
    try {
      switch(_ln_i) {
        case 0: {
          return "descriptionMediaDocument";
        }
        case 1: {
          return "owner";
        }
        default: {
          throw new IllegalStateException("wrong index: "+ _ln_i);
        }
      }
    } catch (IllegalStateException _ln_e) {
      throw wrap(_ln_e);
    }
  }

  private Object getField(int _ln_i, Transaction _ln_t) {
  return _ln_getChangeManager(_ln_t).getFieldValue(this, _ln_i, _ln_t);
}
  private void setField(Object newValue, int _ln_i, Transaction _ln_t) {
  _ln_getChangeManager(_ln_t).setFieldValue(this, _ln_i, newValue, _ln_t);
}

  
	/**
	 * Swap slots follow the superclass fields: if the superclass reports 3 fields, index 0 here
	 * maps to swap slot 3.
	 */
	private Object getSwapField(int _ln_i, Transaction _ln_t) {
		return _ln_t.readSwapData(this, (_ln_i + super._ln_getFieldCount()));
	}

	private void setSwapField(Object newValue, int _ln_i, Transaction _ln_t) {
		_ln_t.writeSwapData(this, (_ln_i + super._ln_getFieldCount()), (Data)newValue);
	}


	/**
	 * Neither of the two fields is swapped.
	 */
	public boolean _ln_isSwappedField(int _ln_i) {
		try {
			switch(_ln_i) {
				case 0: {
          return false;
        }
				case 1: {
          return false;
        }
				default: {
				  throw new IllegalStateException("wrong index: "+ _ln_i);
				}
			}
		} catch (IllegalStateException _ln_e) {
			throw wrap(_ln_e);
		}
	}
  /**** constructor for field access  */ 
  public DescriptionSupport(LogConstructorElement cons) {
    super(cons);
  }

  /**** constructor for instances   */ 
    public DescriptionSupport(InstanceConstructorElement cons) {
    super(cons);
  }

  /**** helper for wrapping exception   */ 
	private static IllegalStateException wrap(final IllegalStateException e) {
    return e;
   }
}
