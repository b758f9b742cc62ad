/*
 * Base persistent model object identified by a numeric object ID, with a name stored as NameData
 * and a domain ID. The three persisted values sit in indexed fields. Name and domain ID are read
 * and written through the transaction's change manager, while the _ln_ accessors map indices to
 * the raw fields. Construction allocates or takes an OID, registers the object with the current
 * model root's index and listeners, then stores the name; XML restore picks the name source by the
 * restored software version. Renaming and deletion run through setNameInternal and kill, which
 * consult the current AbstractModelRoot's delegates and managers and set transaction context flags
 * while they run.
 */
package com.calnolio.identifiable.database.model;

import com.calnolio.fi_dependency.DefaultVetoableOperationType;
import com.calnolio.identifiable.database.model.listener.IdentifiableDependencyManager;
import com.calnolio.identifiable.database.model.listener.PersistentListener;
import com.calnolio.identifiable.database.model.listener.PersistentListenerSubject;
import com.calnolio.identifiable.database.model.util.AttributableDelegate;
import com.calnolio.identifiable.database.model.util.DescriptionSupportHolder;
import com.calnolio.identifiable.database.model.util.usage.ElementUser;
import com.calnolio.identifiable.database.model.util.usage.UsageUpdater;
import com.calnolio.identifiable.database.notification.ClassNotificationKey;
import com.calnolio.identifiable.database.notification.IdentifiableEditEvent;
import com.calnolio.identifiable.database.notification.IdentifiableInsertEvent;
import com.calnolio.identifiable.database.notification.IdentifiableRemoveEvent;
import com.calnolio.identifiable.server.model.DomainIdentifiable;
import com.calnolio.identifiable.server.modelaccess.IllegalUserActionException;
import com.calnolio.identifiable.shared.datamodel.IdentifiableView;
import com.calnolio.identifiable.shared.datamodel.OptionalStructureChangeHint;
import com.calnolio.identifiable.shared.datamodel.TaskableComponentConfiguration;
import com.calnolio.identifiable.shared.datamodel.TreeDataNode;
import com.calnolio.identifiable.shared.notification.NotificationKey;
import com.calnolio.lisa.doc.html.MediaBlock;
import com.calnolio.lisa.doc.html.MediaDocument;
import com.calnolio.lisa.doc.html.ParagraphBlock;
import com.calnolio.lisa.doc.html.TextContent;
import com.calnolio.lisa.locale.ModelLocaleManager;
import com.calnolio.lisa.locale.UILocaleManager;
import com.calnolio.lisa.util.SoftwareVersion;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import ln.base_data.Data;
import ln.base_data.DataType;
import ln.base_data.i18n.NameAndAttributes;
import ln.base_data.i18n.UIName;
import ln.base_data.i18n.UIText;
import ln.base_data.locale.DisplayDataFormatContextManager;
import ln.base_data.other.Symbol;
import ln.base_data.text.Name;
import ln.base_data.text.NameData;
import ln.base_data.text.Text;
import ln.base_data.text.URIPathSegment;
import ln.base_data.text.URIScheme;
import ln.base_data.text.VarChar;
import ln.base_data.uri.URI;
import ln.base_data.uri.URIAuthority;
import ln.base_data.uri.URIPath;
import ln.base_encode.DecodingException;
import ln.base_encode.Encodings;
import ln.base_log.Logger;
import ln.base_util.EqualsAndHashCodeUtil;
import ln.base_util.StringUtil;
import ln.imdb.DatabaseAccess;
import ln.imdb.ModuleIMDB;
import ln.imdb.Persistent;
import ln.imdb.locking.LockManager;
import ln.imdb.locking.LockOwner;
import ln.imdb.locking.Lockable;
import ln.imdb.persistent.DefaultPersistentObject;
import ln.imdb.persistent.LogConstructorElement;
import ln.imdb.search.FullTextSearchable;
import ln.imdb.search.LNField;
import ln.imdb.snapshot.api.DefaultObjectGraphMember;
import ln.imdb.snapshot.api.InstanceConstructorElement;
import ln.imdb.txn.Transaction;
import ln.imdb.util.LockingException;
import ln.imdb.veto.KillingVetoer;
import ln.xml.LNElement;
import ln.xml.XMLUtil;

import org.jetbrains.annotations.NotNull;

/**
 * Equality and hashing depend on objectID alone, while compareTo orders by name. Subclasses supply
 * fillWithKillRejectingReasons to add their own delete vetoes.
 */
@Persistent
public abstract class DefaultIdentifiable extends DefaultPersistentObject
        implements Identifiable, FullTextSearchable, DefaultObjectGraphMember {

    /**
     * Indices 0 to 2 address the persisted fields in readField, writeField and every _ln_ switch,
     * so changing one means changing all of them together.
     */
    private static final int FIELD_NAME_DATA = 0;
    private static final int FIELD_OBJECT_ID = 1;
    private static final int FIELD_DOMAIN_ID = 2;

    /**
     * Index 3 is not counted by _ln_getFieldCount, which reports three, and has no case in the
     * accessor switches.
     */
    @SuppressWarnings("unused")
    private static final int FIELD_RESERVED = 3;

    /**
     * Apart from the _ln_ accessors, code reads and writes these through readField and writeField.
     * objectID is the exception: getObjectID, equals, hashCode and getLNXMLElement read the raw
     * field directly.
     */
    private NameData nameData;
    private long objectID;
    private int domainID;

    /**
     * Allocates a fresh OID from the current model root, so that root must exist. The initial name
     * is the NIL of the type the attributable delegate chooses for this object.
     */
    protected DefaultIdentifiable() {
        objectID = AbstractModelRoot.current().getNextObjectID();

        initNameData((NameData) getNameDataType().NIL());
    }

    /**
     * Same as the no-argument constructor, but the NIL name comes from the given type instead of
     * getNameDataType.
     */
    protected DefaultIdentifiable(@NotNull DataType nameDataType) {
        objectID = AbstractModelRoot.current().getNextObjectID();

        initNameData((NameData) nameDataType.NIL());
    }

    /**
     * Keeps the caller's OID instead of allocating one, and writes no domain ID.
     */
    protected DefaultIdentifiable(long objectID) {
        this.objectID = objectID;

        initNameData((NameData) getNameDataType().NIL());
    }

    /**
     * Only usable while the model root is being built: once AbstractModelRoot reports itself
     * initialized, this throws IllegalArgumentException.
     */
    protected DefaultIdentifiable(long objectID, @NotNull NameData nameData) {
        if (AbstractModelRoot.isModelInitialized()) {
            throw new IllegalArgumentException("only allowed while creation of ModelRoot!");
        }

        this.objectID = objectID;

        initNameData(nameData);
    }

    protected DefaultIdentifiable(long objectID, int domainID, @NotNull NameData nameData) {
        if (AbstractModelRoot.isModelInitialized()) {
            throw new IllegalArgumentException("only allowed while creation of ModelRoot!");
        }

        this.objectID = objectID;
        // setDomainID also calls the overridable domainIDChanged, which here runs during
        // construction, before any subclass constructor body.
        setDomainID(domainID);

        initNameData(nameData);
    }

    protected DefaultIdentifiable(LNElement elem) {
        this(elem, "domainID");
    }

    /**
     * Restores the OID from the 'oid' attribute and the domain ID from the attribute named by
     * domainIDTag. The one-argument form uses 'domainID', the attribute that getLNXMLElement
     * writes.
     */
    protected DefaultIdentifiable(LNElement elem, String domainIDTag) {
        objectID = XMLUtil.getLong(elem, "oid");
        setDomainID(XMLUtil.getInteger(elem, domainIDTag));

        initNameData(extractNameData(elem));
    }

    /**
     * Wandelt einen als String abgelegten Namen in NameData um. Ein in geschweifte Klammern gefasster String wird als
     * XML-kodierter NameData gelesen.
     */
    private static NameData parseNameData(String nameString, Identifiable identifiable) {
        // The checks run in a fixed order: braces first, then the attributable delegate, then
        // empty, then plain conversion. So an attributable object gets even an empty string passed
        // to detectNameData rather than receiving Name.NIL.
        AttributableDelegate attributableDelegate = AbstractModelRoot.current().getAttributableDelegate();
        boolean empty = StringUtil.isEmpty(nameString);
        // For '{abc}' the substring from index 1 to length minus 1 yields 'abc', which is parsed
        // as XML-encoded NameData. The string '{}' yields an empty inner string.
        if (!empty && nameString.startsWith("{") && nameString.endsWith("}")) {
            return (NameData) XMLUtil.fromXMLStringDE(((Name) Name.TYPE.convert(VarChar.valueOf(nameString.substring(1,
                    nameString.length() - 1)))).stringValue());
        }
        if (attributableDelegate.isAttributable(identifiable)) {
            return attributableDelegate.detectNameData(identifiable, nameString);
        }
        if (empty) {
            return (NameData) Name.NIL;
        }
        return (NameData) Name.TYPE.convert(VarChar.valueOf(nameString));
    }

    /**
     * Used for the 'nameData' attribute. An empty string throws, naming the element's 'name'
     * attribute in the message, and any decoding failure is rethrown as IllegalStateException.
     */
    private NameData parseNameData(String nameDataStr, LNElement elem) {
        Transaction tx = Transaction.current();
        if (nameDataStr.isEmpty()) {
            String elementName = XMLUtil.getString(elem, "name");
            throw new IllegalStateException("snh: nameData is empty! attribute: name, content: " + elementName);
        }
        try {
            NameData nameData = Encodings.tryDecodeFromXML(nameDataStr, NameData.class);

            NameData.NameDataType nameDataType = getNameDataType();
            // There are three outcomes. A value of the type getNameDataType returns is kept, a NIL
            // of another type becomes this type's NIL, and any other foreign-typed value goes to
            // legacyConvertName.
            if (EqualsAndHashCodeUtil.equals(nameDataType, nameData.getDataType())) {
                // normal case
                return nameData;
            }
            if (nameData.isNIL()) {
                // NIL of another data type
                return (NameData) nameDataType.NIL();
            } else {
                // nameData not nil, but wrong datatype => probably need to convert
                return legacyConvertName(nameDataType, nameData);
            }

        } catch (DecodingException e) {
            throw new IllegalStateException(
                    "snh: data in namedata could not be decoded: " + readField(FIELD_NAME_DATA, tx), e);
        }
    }

    /**
     * Konvertiert einen dekodierten NameData, dessen Datentyp nicht dem dieses Identifiable-Subtyps entspricht.
     * Standardmäßig wird er unverändert zurückgegeben.
     * 
     * @param nameDataType  NameDataType für alle Dateninstanzen dieses Identifiable-Subtyps.
     * @param nameData      zu konvertierender NameData.
     * @return Name als {@link NameData}
     */
    protected NameData legacyConvertName(NameData.NameDataType nameDataType, NameData nameData) {
        // The default keeps the foreign-typed value; subclasses override this to map it onto their
        // own NameData type.
        return nameData;
    }

    /**
     * Builds a debug-style label. Example: an Identifiable of class a.b.Outer$Inner with OID 42
     * gives its global name followed by ' [Outer$Inner - OID 42]', and any other object gives its
     * toString followed by ' [Outer$Inner]'. The '$' is kept here, unlike in getLNXMLElement.
     */
    public static Name getTechnicalName(Object persistent) {
        String simpleQualifiedClassName = persistent.getClass().getName();
        String simpleClassName = simpleQualifiedClassName.substring(simpleQualifiedClassName.lastIndexOf('.') + 1);
        if (persistent instanceof Identifiable) {
            Identifiable identifiable = (Identifiable) persistent;
            return identifiable.getNameData().getGlobalName()
                    .concat(" [", simpleClassName, " - OID ", String.valueOf(identifiable.getObjectID()), "]");
        } else {
            return Name.safeValueOf(persistent.toString()).concat(" [", simpleClassName, "]");
        }
    }

    @Override
    public Name getName() {
        // The display name comes from the skin manager, not from the stored NameData directly.
        return AbstractModelRoot.current().getSkinManager().getNameFor(this);
    }

    public boolean isElementMarkedAsDeleted() {
        // Checks the deletion mark by OID in the current IdentifiableManager; isDeleted does the
        // same against a given model root.
        return IdentifiableManager.current().isDeleted(getObjectID());
    }

    public void deleteElement() {
        deleteOnUserActionRequest();
    }

    public boolean isElementDeletable() {
        // An empty Optional means deletable. This includes the lock check, since the no-argument
        // variant enforces it.
        return getKillRejectingReasons().isEmpty();
    }

    /**
     * @return Object-ID des Elementes
     */
    @Override
    public final long getObjectID() {
        // Returned from the raw field, not through the change manager, unlike name and domain ID.
        return objectID;
    }

    /**
     * @return Domain-ID des Elementes
     */
    @Override
    public final int getDomainID() {
        Transaction tx = Transaction.current();
        // The domain ID goes through readField, so it follows the transaction's change manager the
        // same way the name does.
        return (Integer) readField(FIELD_DOMAIN_ID, tx);
    }

    @Override
    public final void setDomainID(int domainID) {
        Transaction tx = Transaction.current();
        // The field is written before domainIDChanged runs, so the hook is called for every
        // change, including the one made in the constructors.
        writeField(domainID, FIELD_DOMAIN_ID, tx);
        domainIDChanged();
    }

    protected void domainIDChanged() {
        // Overwritten if necessary
    }

    public final boolean allowsWriteAccess() {
        // Either check suffices; kill throws IllegalUserActionException only when both are false.
        return objectAllowsWriteAccess() || contextAllowsWriteAccess();
    }

    public void delete() {
        kill();
    }

    @Override
    public URI getIdentifier() {
        // Example: OID 42 yields a URI with scheme LN, an empty authority, a path of the base
        // module ID and the IMDB segment, and the query 'oid=42'.
        return URI.valueOf(URIScheme.LN, URIAuthority.NIL, URIPath.valueOf(URIPathSegment.valueOf(ModuleIMDB.BASE_MODULE_ID_STRING), Identifiable.IMDB_URI_PATH_SEGMENT),
                VarChar.valueOf("oid=" + getObjectID()), VarChar.NIL);
    }

    @Override
    public final boolean isDeleted(AbstractModelRoot modelRoot) {
        return modelRoot.getIdentifiableManager().isDeleted(objectID);
    }

    public final void notifyElementUserChanged() {
        // Only ElementUser objects report usage changes and for others this is a no-op, which lets
        // kill, renaming and construction call it unconditionally.
        if (this instanceof ElementUser) {
            UsageUpdater.current().elementUserChanged((ElementUser) this);
        }
    }

    public final void fillIndexable(List<LNField> fields) {
        // Common fields from the full-text search delegate come first, then subclass additions via
        // doFillIndexable.
        AbstractModelRoot.current().getFullTextSearchDelegate().fillIndexable(fields, this);
        doFillIndexable(fields);
    }

    protected void doFillIndexable(List<LNField> fields) {
        // Does not fill anything here. Subclasses can override.
    }

    public final LNField getUniqueField() {
        return AbstractModelRoot.current().getFullTextSearchDelegate().getUniqueField(this);
    }

    @NotNull
    public Data getFacetType() {
        // Default facet label; subclasses can return their own.
        return UIText.DE("Sonstiges");
    }

    public final Map<String, Data> getFacets() {
        return AbstractModelRoot.current().getFullTextSearchDelegate().getFacets(this);
    }

    @NotNull
    public NameData getWorkspaceName() {
        return (NameData) UIName.DE("unbekannt");
    }

    /**
     * Gibt den globalen Namen des Elementes als String zurück.
     * 
     * @return globaler Name des Elements als String
     */
    @Override
    @Deprecated
    @NotNull
    public String getNameAsString() {
        Transaction tx = Transaction.current();
        // Reads the stored value directly, bypassing the attributable delegate that getNameData
        // applies, and returns only the global name; toString relies on this.
        NameData nameData = (NameData) readField(FIELD_NAME_DATA, tx);
        return nameData.getGlobalName().stringValue();
    }

    @Override
    @NotNull
    public NameData getNameData() {
        Transaction tx = Transaction.current();
        // The stored value passes through the attributable delegate, so the result can differ from
        // the raw field that getGlobalName and equalsInnerName use.
        return AbstractModelRoot.current().getAttributableDelegate().getNameData(this, (NameData) readField(FIELD_NAME_DATA, tx));
    }

    /**
     * Returns the globally defined name for this object.
     * 
     * @return global name of the stored name data
     */
    @NotNull
    public final Name getGlobalName() {
        Transaction tx = Transaction.current();
        return ((NameData) readField(FIELD_NAME_DATA, tx)).getGlobalName();
    }

    @Override
    @NotNull
    public NameData getModelLocaleName() {
        // Translation is keyed by OID together with the delegate-adjusted name.
        return ModelLocaleManager.getInstance().translate(getObjectID(), getNameData(), UILocaleManager.getTranslationService());
    }

    public final void setName(@NotNull NameData globalName) {
        // Plain renaming fires events and passes force=false to the name manager; forceName
        // differs only in passing force=true.
        setName(globalName, false);
    }

    public final void forceName(NameData name) {
        setName(name, true);
    }

    public boolean isSearchable() {
        return true;
    }

    /**
     * Setzt den übergebenen Namen. Bei einer Änderung werden Edit-Event und Verwendungsänderung gemeldet.
     * 
     * @param name   neuer Name
     * @param force  wird an den Namensmanager weitergereicht
     * @return true gdw. das Setzen zu einem neuen Namen führt.
     */
    protected boolean setName(NameData name, boolean force) {
        return setNameInternal(name, true, force);
    }

    /**
     * Fire notification will be skipped.
     */
    public boolean setNameWithoutFiring(NameData name) {
        // Attribute updates and the name-manager notification still happen; only the edit event
        // and the usage change are skipped.
        return setNameInternal(name, false, false);
    }

    @Override
    public void scheduleModelEditEvent() {
        // Newly created objects skip the edit event entirely, and a null notification key returned
        // by an override also suppresses it.
        if (DatabaseAccess.current().isNewCreated(this)) {
            // newly created objects fire no edit events
            return;
        }
        IdentifiableEditEvent evt = getNotificationKey() != null ? createEditEvent() : null;
        if (evt != null) {
            AbstractModelRoot.current().getNotificationHandlerDelegate().schedule(evt);
        }
    }

    public IdentifiableEditEvent createEditEvent() {
        return new IdentifiableEditEvent(getNotificationKey(), this, getListIndex());
    }

    /**
     * The index carried by edit events; overrides can supply the element's position in its list.
     */
    protected int getListIndex() {
        // defaults to 0
        return 0;
    }

    @Override
    public void scheduleModelInsertEvent(Identifiable insertedElement, int index) {
        // A negative index is only logged as fatal; the event is still created and scheduled.
        if (index < 0) {
            Logger.fatal(Text.valueOf("snh: Are you sure to  put " + insertedElement.getName() + " at position " + index + " ?"));
        }
        // Whether an event is sent depends on the inserted element's notification key, not on this
        // container's key.
        IdentifiableInsertEvent evt = insertedElement.getNotificationKey() != null ? createInsertEvent(insertedElement, index) : null;
        if (evt != null) {
            AbstractModelRoot.current().getNotificationHandlerDelegate().schedule(evt);
        }
    }

    /**
     * Logs a negative index too, so a call through scheduleModelInsertEvent logs it twice.
     */
    public IdentifiableInsertEvent createInsertEvent(Identifiable insertedElement, int index) {
        if (index < 0) {
            Logger.fatal(Text.valueOf("snh: Are you sure to  put " + insertedElement.getName() + " at position " + index + " ?"));
        }
        return new IdentifiableInsertEvent(insertedElement.getNotificationKey(), this, insertedElement, index);
    }

    @Override
    public void scheduleModelRemoveEvent(Identifiable removedElement, int index) {
        // Unlike inserts, the index is not checked here.
        IdentifiableRemoveEvent evt = removedElement.getNotificationKey() != null ? createRemoveEvent(removedElement, index) : null;
        if (evt != null) {
            AbstractModelRoot.current().getNotificationHandlerDelegate().schedule(evt);
        }
    }

    public IdentifiableRemoveEvent createRemoveEvent(Identifiable removedElement, int index) {
        return new IdentifiableRemoveEvent(removedElement.getNotificationKey(), this, removedElement, index);
    }

    /**
     * Führt alle nötigen Operationen durch, um eine Name-Attribut-Änderung vornehmen zu können.
     * 
     * @param name   der zu setzende Name
     * @param fire   ob bei einer Änderung Edit-Event und Verwendungsänderung gemeldet werden
     * @param force  wird an den Namensmanager weitergereicht
     * @return ein boolscher Wert der angibt, ob eine Namensänderung vorgenommen wurde
     */
    private boolean setNameInternal(NameData name, boolean fire, boolean force) {
        // isLocaleAttributeSupported is computed from the argument as passed, before any wrapping
        // below. So a plain Name that gets wrapped into NameAndAttributes takes the
        // updateAttributeName branch, not updateAttributes.
        Object nameConverted = name;
        Transaction tx = Transaction.current();
        Object currentName;
        boolean isLocaleAttributeSupported = nameConverted instanceof NameAndAttributes && hasLocaleAttributes();
        AttributableDelegate attributableDelegate = AbstractModelRoot.current().getAttributableDelegate();

        // For attributable objects a plain Name keeps the current attributes. If getNameData
        // yields NameAndAttributes, the new name is wrapped with those attributes, or becomes
        // NameAndAttributes.NIL when the new name is NIL.
        if (attributableDelegate.isAttributable(this) && nameConverted instanceof Name) {
            currentName = getNameData();

            if (currentName instanceof NameAndAttributes) {
                if (((NameData) nameConverted).isNIL()) {
                    nameConverted = NameAndAttributes.NIL;
                } else {
                    nameConverted = NameAndAttributes.valueOf((Name) nameConverted, ((NameAndAttributes) currentName).getAttributes());
                }
            }
        }
        // Validation runs on the converted value, after attribute wrapping.
        validateName((NameData) nameConverted);
        // The comparison uses the raw stored field, not the delegate view read above.
        currentName = readField(FIELD_NAME_DATA, tx);

        // Equal values, or two NILs possibly of different types, count as no change: nothing is
        // written, no event fires and false is returned.
        if (nameConverted.equals(currentName) || ((NameData) nameConverted).isNIL() && ((NameData) currentName).isNIL()) {
            return false;
        }
        writeField(nameConverted, FIELD_NAME_DATA, tx);
        // For locale-capable names updateAttributes is tried first, and updateAttributeName runs
        // when it reports false. Other attributable objects always get updateAttributeName, which
        // may write the field a second time.
        if (isLocaleAttributeSupported) {
            if (!updateAttributes(this, (NameAndAttributes) nameConverted)) {
                updateAttributeName();
            }
        } else if (attributableDelegate.isAttributable(this)) {
            updateAttributeName();
        }
        // The name manager sees the change only after the field and the attributes are written.
        if (this instanceof ManagedNameIdentifiable) {
            NameManagerPostDatabaseAccessRunner.getInstance().nameChanged((ManagedNameIdentifiable) this, force);
        }
        if (fire) {
            scheduleModelEditEvent();
            notifyElementUserChanged();
        }
        return true;
    }

    protected void validateName(NameData name) {
        // to be changed if necessary
    }

    @Override
    public String toString() {
        // Uses the raw global name, so printing does not go through the skin manager as getName
        // does.
        return getNameAsString();
    }

    @Override
    public NotificationKey getNotificationKey() {
        // The default key is per class and is never null here, so only overrides returning null
        // suppress event scheduling.
        return new ClassNotificationKey(this.getClass().getName());
    }

    @Override
    public void deleteOnUserActionRequest() {
        kill();
    }

    @Override
    public boolean isWithinKillContext() {
        // True while either getKillRejectingReasons or kill is running for this object in the
        // current transaction. Both set their context flag and remove it in a finally block.
        return (boolean) Transaction.current().getContext(this, "isRequestForKillRejectingReasonsInProgress", false)
                || isKillingInProgress();
    }

    @Override
    public final boolean isKillingInProgress() {
        return (boolean) Transaction.current().getContext(this, "killingInProgress", false);
    }

    @Override
    public final void kill(Set<OptionalStructureChangeHint> optionalStructureChangeHints) {
        // These checks run before any state changes: write access first, then the rejecting
        // reasons with the lock check enforced. Either failure throws IllegalUserActionException
        // and nothing is killed.
        if (!allowsWriteAccess()) {
            throw new IllegalUserActionException(getKillPermissionErrorMessage(), "Permission");
        }

        // The lambda throws out of ifPresent, so a non-empty reason list aborts the kill with its
        // text block, error code and media document.
        getKillRejectingReasons().ifPresent(killRejectingReasons -> {
            MediaDocument mediaDocument = MediaDocument.createMediaDocument(killRejectingReasons);
            throw new IllegalUserActionException(mediaDocument.getTextBlock(), getNotKillableErrorCode(), mediaDocument);
        });

        try {

            Transaction tx = Transaction.current();
            // The flag makes isKillingInProgress and isWithinKillContext true for the
            // notifications and doKill below. The finally block removes it even when a step
            // throws.
            tx.setContext(this, "killingInProgress", true);

            if (this instanceof PersistentListenerSubject) {
                IdentifiableDependencyManager.current().subjectKilled((PersistentListenerSubject) this);
            }

            if (this instanceof PersistentListener) {
                ((PersistentListener) this).fireListenerKilled();
            }

            if (this instanceof KillingVetoer) {
                ((KillingVetoer) this).fireVetoerKilled();
            }

            if (this instanceof DescriptionSupportHolder) {
                ((DescriptionSupportHolder) this).getDescriptionSupport().kill();
            }

            // Order inside the flagged section: dependency manager, listener and vetoer callbacks,
            // description support, usage change, the full-text removal queue, then the subclass
            // doKill.
            notifyElementUserChanged();

            AbstractModelRoot.current().getFullTextSearchDelegate().addObjectToDeleteFromIndex(this);

            doKill(optionalStructureChangeHints);
        } finally {
            Transaction.current().removeContext(this, "killingInProgress");
        }

        // These steps run after the flag is removed, and only if no step above threw.
        if (this instanceof ManagedNameIdentifiable) {
            NameManagerPostDatabaseAccessRunner.getInstance().kill((ManagedNameIdentifiable) this);
        }

        if (this instanceof DomainIdentifiable) {
            ((DomainIdentifiable) this).removeDomainID();
        }

        // removeFromIndex is skipped when the current model root's IdentifiableManager already has
        // this OID marked as deleted.
        if (!isDeleted(AbstractModelRoot.current())) {
            removeFromIndex();
        }

    }

    @Override
    public final Optional<List<MediaBlock>> getKillRejectingReasons() {
        // Includes the check that no other owner holds a lock; the delayed-execution variant omits
        // it.
        return getKillRejectingReasons(true);
    }

    @Override
    public final Optional<List<MediaBlock>> getKillRejectingReasonsForDelayedExecution() {
        return getKillRejectingReasons(false);
    }

    /**
     * Returns the first non-empty source of reasons in this order: vetoer messages, then a lock
     * message when there are no vetoers, then dependency-helper reasons for DELETE, then
     * fillWithKillRejectingReasons. Returns an empty Optional when all of them are empty.
     */
    public final Optional<List<MediaBlock>> getKillRejectingReasons(boolean enforceNotLocked) {
        Transaction tx = Transaction.current();
        try {
            tx.setContext(this, "isRequestForKillRejectingReasonsInProgress", true);
            List<KillingVetoer> vetoers = IdentifiableDependencyManager.current().getVetoers(this);
            // The lock check is an else branch. When vetoers exist but yield no message, the lock
            // is not checked and evaluation continues with the dependency helper.
            if (!vetoers.isEmpty()) {
                List<MediaBlock> vetoerMessage = IdentifiableDependencyManager.current().getVetoerMessage(this, vetoers);
                if (!vetoerMessage.isEmpty()) {
                    return Optional.of(vetoerMessage);
                }
            } else if (enforceNotLocked && tx.isLockedByOtherOwner(this)) {
                LockOwner lockOwner = tx.getIMDB().getLockManager().getLockOwner(this);
                // A null owner produces no message, and evaluation falls through to the remaining
                // checks.
                if (lockOwner != null) {
                    ParagraphBlock messageBlock = new ParagraphBlock(new TextContent(UIText
                            .textDE("Das Objekt '%1' ist zurzeit durch den Benutzer '%2' gesperrt und kann daher nicht gelöscht werden.")
                            .param("%1", getModelLocaleName()).param("%2", Name.valueOf(lockOwner.getName())).build()));
                    return Optional.of(Collections.singletonList(messageBlock));
                }
            }

            List<MediaBlock> killRejectingReasonsMediaBlocks = new ArrayList<>();
            DependencyManagementHelper dependencyManagementHelper = AbstractModelRoot.current().getDependencyManagementHelper();
            // A model root without a dependency helper simply skips this source.
            if (dependencyManagementHelper != null) {
                dependencyManagementHelper.fillWithVetoingReasonsFor(objectID, DefaultVetoableOperationType.DELETE, killRejectingReasonsMediaBlocks);
            }
            if (!killRejectingReasonsMediaBlocks.isEmpty()) {
                return Optional.of(killRejectingReasonsMediaBlocks);
            }
            // Subclass reasons are requested only when the dependency helper produced none, so the
            // list is empty on entry here.
            fillWithKillRejectingReasons(killRejectingReasonsMediaBlocks);
            if (killRejectingReasonsMediaBlocks.isEmpty()) {
                return Optional.empty();
            }

            return Optional.of(killRejectingReasonsMediaBlocks);
        } finally {
            // Cleared on every exit, including early returns, so isWithinKillContext does not stay
            // true afterwards.
            tx.removeContext(this, "isRequestForKillRejectingReasonsInProgress");
        }
    }

    /**
     * Subclasses append user-facing reasons that forbid deletion; leaving the list empty allows
     * it.
     */
    protected abstract void fillWithKillRejectingReasons(@NotNull List<MediaBlock> reasons);

    /**
     * Hook for subclass cleanup. It runs while killingInProgress is set, before the name-manager,
     * domain-ID and index steps.
     */
    protected void doKill(Set<OptionalStructureChangeHint> optionalStructureChangeHints) {
    }

    public UIText getKillPermissionErrorMessage() {
        return UIText.textDE("Sie haben keine Schreibberechtigung für das Element mit der OID '%1'!").param("%1", getObjectID()).build();
    }

    /**
     * The error code of the exception that refuses a kill because of kill rejecting reasons.
     */
    protected String getNotKillableErrorCode() {
        // Subclasses can override this to give the refusal a different error code.
        return "NotKillable";
    }

    @Override
    public final boolean equals(Object otherObject) {
        long otherOID;
        // Equality is by OID alone. Another DefaultIdentifiable or a Long with the same value
        // counts as equal; anything else, including null, does not.
        if (this == otherObject) {
            return true;
        } else if (otherObject instanceof DefaultIdentifiable) {
            otherOID = ((DefaultIdentifiable) otherObject).objectID;
        } else if (otherObject instanceof Long) {
            otherOID = (Long) otherObject;
        } else {
            return false;
        }
        return objectID == otherOID;
    }

    @Override
    public final int hashCode() {
        // Folds the 64-bit OID the same way Long.hashCode does, so equal OIDs hash alike. Example:
        // OID 0x100000002 gives 1 ^ 2 = 3.
        return (int) (objectID ^ (objectID >>> 32));
    }

    @Override
    public int compareTo(@NotNull Object otherObject) {
        // Orders by name through the display format context, independent of the OID that equals
        // uses.
        Identifiable otherId = (Identifiable) otherObject;
        return DisplayDataFormatContextManager.compare(getNameData(), otherId.getNameData());
    }

    @Override
    public IdentifiableView createIdentifiableView() {
        return new IdentifiableView(getObjectID(), getNameData(), this.getClass().getName(), IdentifiableUtil.getURIPath(this));
    }

    /**
     * Creates a non-taskable TreeDataNode.
     */
    public TreeDataNode createTreeDataNode(@NotNull Symbol symbol, int rowFormatID) {
        // Defaults to a non-taskable configuration.
        return createTreeDataNode(symbol, rowFormatID, TaskableComponentConfiguration.createNonTaskable());
    }

    public TreeDataNode createTreeDataNode(@NotNull Symbol symbol, int rowFormatID, @NotNull TaskableComponentConfiguration taskableComponentConfiguration) {
        // The node carries the OID, the delegate-adjusted name, the class name and the URI path;
        // symbol and row format are then set on it.
        TreeDataNode node = new TreeDataNode(getObjectID(), getNameData(), this.getClass().getName(), taskableComponentConfiguration, IdentifiableUtil.getURIPath(this));

        node.setSymbol(symbol);
        node.setRowFormatID(rowFormatID);

        return node;
    }

    /**
     * Prüft, ob alle Kinder dieses Elementes verschoben werden können.
     * 
     * @throws IllegalUserActionException wenn die Prüfung auf eine Sperre stößt.
     */
    protected final void checkIfAllChildrenAreMovable() {
        Transaction tx = Transaction.current();
        try {
            // Before model initialization, no lock check is made at all.
            if (!AbstractModelRoot.isModelInitialized()) {
                return;
            }
            // With the default createLockableIterator there are no children, so nothing is
            // checked. A LockingException is rethrown as IllegalUserActionException.
            LockManager.checkIfAllChildrenAreMovable(createLockableIterator(), (NameData) readField(FIELD_NAME_DATA, tx));
        } catch (LockingException e) {
            throw new IllegalUserActionException(e);
        }
    }

    protected LockManager.LockableIterator createLockableIterator() {
        // Subclasses with children return an iterator over them; the shared default reports no
        // elements.
        return emptyIterator;
    }

    /**
     * Shared and stateless; hasNext is always false, so a caller that checks hasNext first never
     * reaches next.
     */
    private static LockManager.LockableIterator<Lockable> emptyIterator = new LockManager.LockableIterator<Lockable>() {

        public boolean hasNext() {
            return false;
        }

        @Override
        public Lockable next() {
            return null;
        }
    };

    private static boolean updateAttributes(Identifiable identifiable, NameAndAttributes nameAndAttributes) {
        // The result decides in setNameInternal whether updateAttributeName must still run.
        return AbstractModelRoot.current().getAttributableDelegate().updateAttributes(identifiable, nameAndAttributes);
    }

    private boolean hasLocaleAttributes() {
        return AbstractModelRoot.current().getAttributableDelegate().hasModelLocaleAttributes(this);
    }

    private void updateAttributeName() {
        Transaction tx = Transaction.current();
        // Reads the just-written raw name, lets the delegate adjust it and writes it back in the
        // same transaction.
        NameData updatedNameData = AbstractModelRoot.current().getAttributableDelegate().updateAttributeName(this, (NameData) readField(FIELD_NAME_DATA, tx));
        writeField(updatedNameData, FIELD_NAME_DATA, tx);
    }

    /**
     * Compares against the raw stored name, not the delegate-adjusted getNameData.
     */
    protected final boolean equalsInnerName(@NotNull NameData otherName) {
        Transaction tx = Transaction.current();
        NameData myName = (NameData) readField(FIELD_NAME_DATA, tx);
        return EqualsAndHashCodeUtil.equals(myName, otherName);
    }

    public LockingException createLockingException(LockOwner owner) {
        // The message takes the delegate-adjusted name and the lock owner's name as parameters.
        return new LockingException(UIText
                .textDE("Das Objekt '%1' ist zurzeit durch den Benutzer '%2' gesperrt. Änderungen können daher nicht durchgeführt werden.")
                .param("%1", getNameData()).param("%2", Text.safeValueOf(owner.getName())).build());
    }

    protected void addToIndex() {
        // Called during construction via updateIndexAndListeners; removeFromIndex is its
        // counterpart at the end of kill.
        IdentifiableManager.current().addNewIdentifiable(this);
    }

    protected void removeFromIndex() {
        IdentifiableManager.current().deleteIdentifiable(this);
    }

    protected final NameData extractNameData(LNElement elem) {
        String nameDataString = null;
        // The name source depends on the restored software version. Major 50 reads the plain
        // 'name' attribute, and 112.0.9 tries 'name' as XML NameData before falling back to string
        // parsing. Versions 112.0.10, major 1 and 1900 read 'nameData'. For 1801.0.22 and 1804.0.0
        // the result also passes through the attributable delegate.
        if (AbstractModelRoot.current().getRestoreMetaInformation().isPresent()) {
            SoftwareVersion restoredFromVersion = AbstractModelRoot.current().getRestoreMetaInformation().get().getSoftwareVersion();
            if (restoredFromVersion.getMajorVersion() > 1 && restoredFromVersion.getMajorVersion() < 112) {
                nameDataString = XMLUtil.getString(elem, "name");
                return parseNameData(nameDataString, this);
            } else if (restoredFromVersion.getMajorVersion() == 112
                    && restoredFromVersion.getMinorVersion() == 0
                    && restoredFromVersion.getServiceRelease() <= 9) {
                String nameDataFieldAsName = XMLUtil.getString(elem, "name");
                try {
                    return Encodings.tryDecodeFromXML(nameDataFieldAsName, NameData.class);
                } catch (DecodingException e) {
                    return parseNameData(nameDataFieldAsName, this);
                }
            } else {
                // Modern case, use nameData as nameData
                String nameDataField = XMLUtil.getString(elem, "nameData");
                NameData loadedNameData = parseNameData(nameDataField, elem);

                if ((restoredFromVersion.getMajorVersion() == 1801 && restoredFromVersion.getMinorVersion() == 0
                        && restoredFromVersion.getServiceRelease() <= 22)
                        || (restoredFromVersion.getMajorVersion() == 1804 && restoredFromVersion.getMinorVersion() == 0
                                && restoredFromVersion.getServiceRelease() == 0)) {
                    return AbstractModelRoot.current().getAttributableDelegate().extractNameData(this, loadedNameData);
                } else {
                    return loadedNameData;
                }
            }
        } else {
            // Without restore information, the 'nameData' attribute wins when non-empty; otherwise
            // 'name' is parsed as a string, and a braced value in it is read as XML.
            nameDataString = XMLUtil.getString(elem, "nameData");
            if (!nameDataString.isEmpty()) {
                return parseNameData(nameDataString, elem);
            } else {
                String nameAsString = XMLUtil.getString(elem, "name");
                return parseNameData(nameAsString, this);
            }
        }
    }

    private void initNameData(@NotNull NameData nameData) {
        Transaction tx = Transaction.current();
        // Index registration and listener notifications happen before the name field is written in
        // this method.
        updateIndexAndListeners();
        writeField(nameData, FIELD_NAME_DATA, tx);
    }

    private void updateIndexAndListeners() {
        IdentifiableIndexManager indexManager = null;
        // A missing current model root or a missing index manager skips indexing; the assertion
        // limits that case to the model root itself.
        if (AbstractModelRoot.current() != null) {
            indexManager = AbstractModelRoot.current().getIdentifiableIndexManager();
        }
        if (indexManager != null) {
            addToIndex();
        } else {
            // without index manager only the model root itself may be created
            assert this instanceof AbstractModelRoot;
        }
        // Listener, vetoer, usage and name-manager notifications follow, each only for objects of
        // the matching type.
        if (this instanceof PersistentListener) {
            ((PersistentListener) this).fireListenerModified();
        }
        if (this instanceof KillingVetoer) {
            ((KillingVetoer) this).fireVetoerModified();
        }
        notifyElementUserChanged();
        if (this instanceof ManagedNameIdentifiable) {
            NameManagerPostDatabaseAccessRunner.getInstance().forceNameUpdate((ManagedNameIdentifiable) this);
        }
    }

    /**
     * Erzeugt das XML-Element mit OID, NameData und, falls gesetzt, Domain-ID.
     */
    protected LNElement getLNXMLElement(String tag, boolean addCompressionHint) {
        Transaction tx = Transaction.current();
        // The default tag is the simple class name. Example: a.b.Outer$Inner becomes the element
        // 'Outer_Inner' after the '$' replacement.
        if (tag == null) {
            tag = this.getClass().getName().substring(this.getClass().getName().lastIndexOf('.') + 1);
        }
        // convert for inner class name
        String tagName = tag.replace('$', '_');
        LNElement returnLNElement = new LNElement(tagName, addCompressionHint);
        returnLNElement.setAttribute("oid", XMLUtil.toString(objectID));
        NameData nameData = (NameData) readField(FIELD_NAME_DATA, tx);
        // The name is stored XML-encoded, the form that parseNameData(String, LNElement) decodes.
        // The raw field is used here, not getNameData.
        returnLNElement.setAttribute("nameData", Encodings.encodeToXML(nameData));
        // A domain ID of 0 or below is left out of the element.
        if ((int) readField(FIELD_DOMAIN_ID, tx) > 0) {
            returnLNElement.setAttribute("domainID", XMLUtil.toString((int) readField(FIELD_DOMAIN_ID, tx)));
        }
        return returnLNElement;
    }

    public final NameData.NameDataType getNameDataType() {
        // The type is chosen per object by the current model root's attributable delegate; the
        // default constructors rely on it for their NIL name.
        return AbstractModelRoot.current().getAttributableDelegate().getNameDataType(this);
    }

    /**
     * Raw accessors used by the persistence layer; any index outside 0 to 2 throws
     * IllegalStateException.
     */
    public Object _ln_getFieldValue(int fieldIndex) {
        switch (fieldIndex) {
        case FIELD_NAME_DATA:
            return nameData;
        case FIELD_OBJECT_ID:
            return objectID;
        case FIELD_DOMAIN_ID:
            return domainID;
        default:
            throw new IllegalStateException("wrong index: " + fieldIndex);
        }
    }

    /**
     * Values must have the types the casts expect: NameData, Long and Integer.
     */
    public void _ln_setFieldValue(int fieldIndex, Object fieldValue) {
        switch (fieldIndex) {
        case FIELD_NAME_DATA:
            nameData = (NameData) fieldValue;
            break;
        case FIELD_OBJECT_ID:
            objectID = (Long) fieldValue;
            break;
        case FIELD_DOMAIN_ID:
            domainID = (Integer) fieldValue;
            break;
        default:
            throw new IllegalStateException("wrong index: " + fieldIndex);
        }
    }

    @Override
    public int _ln_getFieldCount() {
        // Must match the number of cases in the _ln_ switches.
        return 3;
    }

    public String _ln_getFieldName(int fieldIndex) {
        switch (fieldIndex) {
        case FIELD_NAME_DATA:
            return "nameData";
        case FIELD_OBJECT_ID:
            return "objectID";
        case FIELD_DOMAIN_ID:
            return "domainID";

        default:
            throw new IllegalStateException("wrong index: " + fieldIndex);
        }
    }

    /**
     * None of the three fields is swapped.
     */
    public boolean _ln_isSwappedField(int fieldIndex) {
        switch (fieldIndex) {
        case FIELD_NAME_DATA:
            return false;
        case FIELD_OBJECT_ID:
            return false;
        case FIELD_DOMAIN_ID:
            return false;
        default:
            throw new IllegalStateException("wrong index: " + fieldIndex);
        }
    }

    private Object readField(int fieldIndex, Transaction transaction) {
        // All name and domain-ID access goes through the change manager of the given transaction.
        return _ln_getChangeManager(transaction).getFieldValue(this, fieldIndex, transaction);
    }

    private void writeField(Object value, int fieldIndex, Transaction transaction) {
        _ln_getChangeManager(transaction).setFieldValue(this, fieldIndex, value, transaction);
    }

    private Object readSwapField(int fieldIndex, Transaction transaction) {
        return transaction.readSwapData(this, fieldIndex + super._ln_getFieldCount());
    }

    private void writeSwapField(Object value, int fieldIndex, Transaction transaction) {
        transaction.writeSwapData(this, fieldIndex + super._ln_getFieldCount(), (Data) value);
    }

    /**
     * Neither persistence constructor allocates an OID or writes a name, unlike the constructors
     * above.
     */
    public DefaultIdentifiable(LogConstructorElement lnProto) {
        super(lnProto);
    }

    public DefaultIdentifiable(InstanceConstructorElement lnProto) {
        super(lnProto);
    }

}
