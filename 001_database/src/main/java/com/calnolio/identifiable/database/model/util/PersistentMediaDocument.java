package com.calnolio.identifiable.database.model.util;

import com.calnolio.lisa.doc.html.MediaDocument;
import com.calnolio.lisa.util.SearchContext;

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
 * Persistent holder of one media document for the object with the owner OID. The owner keeps the
 * holder in a field and replaces it with what the static methods return; null stands for no
 * document.
 */
@Persistent
public final class PersistentMediaDocument extends DefaultPersistentObject implements DefaultObjectGraphMember {

    private long ownerObjectID;
    private MediaDocument mediaDocument;

    private PersistentMediaDocument(long ownerObjectID, @NotNull MediaDocument mediaDocument) {
        this.ownerObjectID = ownerObjectID;
        this.mediaDocument = mediaDocument;
    }

    /**
     * A holder of the same document for the new owner; null stays null.
     */
    @Nullable
    public static PersistentMediaDocument createCopy(@Nullable PersistentMediaDocument original, long newOwnerObjectID) {
        return original == null ? null : new PersistentMediaDocument(newOwnerObjectID, toMediaDocument(original));
    }

    /**
     * The held document; without holder an empty one.
     */
    @NotNull
    public static MediaDocument toMediaDocument(@Nullable PersistentMediaDocument persistentMediaDocument) {
        return persistentMediaDocument == null ? new MediaDocument() : (MediaDocument) persistentMediaDocument.readField(MEDIA_DOCUMENT_FIELD, Transaction.current());
    }

    /**
     * The holder for the new document: the old one if it belongs to the owner, else a new one. A null
     * document deletes the holder.
     */
    @Nullable
    public static PersistentMediaDocument updateBy(@Nullable PersistentMediaDocument old, @Nullable MediaDocument newValue, long ownerObjectID) {
        if (newValue == null) {
            return delete(old);
        }
        Transaction txn = Transaction.current();
        if (old != null && (long) old.readField(OWNER_OBJECT_ID_FIELD, txn) == ownerObjectID) {
            old.writeField(newValue, MEDIA_DOCUMENT_FIELD, txn);
            return old;
        }
        return new PersistentMediaDocument(ownerObjectID, newValue);
    }

    /**
     * Drops the holder's document; what the owner keeps afterwards is null.
     */
    @Nullable
    public static PersistentMediaDocument delete(@Nullable PersistentMediaDocument persistentMediaDocument) {
        if (persistentMediaDocument != null) {
            persistentMediaDocument.writeField(new MediaDocument(), MEDIA_DOCUMENT_FIELD, Transaction.current());
        }
        return null;
    }

    /**
     * Whether the document's text matches the search.
     */
    public static boolean search(@Nullable PersistentMediaDocument persistentMediaDocument, @NotNull SearchContext searchContext) {
        return persistentMediaDocument != null && searchContext.matches(toMediaDocument(persistentMediaDocument).getPlainText());
    }

    /**
     * Adds the document to the element as child of the given name; without holder nothing is
     * added.
     */
    public static void fillXMLElement(@NotNull LNElement element, @Nullable PersistentMediaDocument persistentMediaDocument, @NotNull String childName) {
        if (persistentMediaDocument != null) {
            element.addChild(toMediaDocument(persistentMediaDocument).toXMLElement(childName));
        }
    }

    /**
     * Reads the document from the element's child of the given name; without that child there is
     * no holder.
     */
    @Nullable
    public static PersistentMediaDocument fromXMLElement(@NotNull LNElement element, @NotNull String childName,
            @Nullable PersistentMediaDocumentImageHolder imageHolder, long ownerObjectID) {
        return fromXMLElement(element, element.getChild(childName), imageHolder, ownerObjectID);
    }

    /**
     * Reads the document from the given child of the element. The image holder would supply the
     * images a document refers to; the documents here hold none, so it is not consulted.
     */
    @Nullable
    public static PersistentMediaDocument fromXMLElement(@NotNull LNElement element, @Nullable LNElement mediaDocumentElement,
            @Nullable PersistentMediaDocumentImageHolder imageHolder, long ownerObjectID) {
        return mediaDocumentElement == null ? null : new PersistentMediaDocument(ownerObjectID, MediaDocument.fromXMLElement(mediaDocumentElement));
    }

    /**
     * Index 0 is the owner OID and 1 the document; these positions must stay in step with the other
     * _ln_ methods.
     */
    public Object _ln_getFieldValue(int index) {
        switch (index) {
            case OWNER_OBJECT_ID_FIELD:
                return ownerObjectID;
            case MEDIA_DOCUMENT_FIELD:
                return mediaDocument;
            default:
                throw new IllegalStateException("wrong index: " + index);
        }
    }

    public void _ln_setFieldValue(int index, Object value) {
        switch (index) {
            case OWNER_OBJECT_ID_FIELD:
                ownerObjectID = (Long) value;
                break;
            case MEDIA_DOCUMENT_FIELD:
                mediaDocument = (MediaDocument) value;
                break;
            default:
                throw new IllegalStateException("wrong index: " + index);
        }
    }

    @Override
    public int _ln_getFieldCount() {
        return 2;
    }

    public String _ln_getFieldName(int index) {
        switch (index) {
            case OWNER_OBJECT_ID_FIELD:
                return "ownerObjectID";
            case MEDIA_DOCUMENT_FIELD:
                return "mediaDocument";
            default:
                throw new IllegalStateException("wrong index: " + index);
        }
    }

    /**
     * Neither field is swapped.
     */
    public boolean _ln_isSwappedField(int index) {
        switch (index) {
            case OWNER_OBJECT_ID_FIELD:
            case MEDIA_DOCUMENT_FIELD:
                return false;
            default:
                throw new IllegalStateException("wrong index: " + index);
        }
    }

    private Object readField(int index, Transaction txn) {
        return _ln_getChangeManager(txn).getFieldValue(this, index, txn);
    }

    private void writeField(Object value, int index, Transaction txn) {
        _ln_getChangeManager(txn).setFieldValue(this, index, value, txn);
    }

    public PersistentMediaDocument(LogConstructorElement element) {
        super(element);
    }

    public PersistentMediaDocument(InstanceConstructorElement element) {
        super(element);
    }

    private static final int OWNER_OBJECT_ID_FIELD = 0;
    private static final int MEDIA_DOCUMENT_FIELD = 1;
}
