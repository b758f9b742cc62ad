/*
 * Models one persistent folder node in a tree of folder elements: it keeps a parent link, an
 * ordered children list, an icon, a row format and a description document. All values except the
 * children list are read and written through the current Transaction's change manager, using local
 * indices shifted by 3 past the superclass slots. Adding, removing, moving and reordering children
 * keep the tree acyclic and schedule change events. The same node is rebuilt from and written to
 * LNElement XML, and is exposed to the UI as a tree node, a panel-data map and a one-column
 * children report.
 */
package com.calnolio.identifiable.database.model.folder;

import com.calnolio.identifiable.database.model.AbstractModelRoot;
import com.calnolio.identifiable.database.model.DefaultIdentifiable;
import com.calnolio.identifiable.database.model.Identifiable;
import com.calnolio.identifiable.database.model.IdentifiableUtil;
import com.calnolio.identifiable.database.model.Navigatable;
import com.calnolio.identifiable.database.model.listener.ListenerRegistrationHelper;
import com.calnolio.identifiable.database.model.listener.PersistentListener;
import com.calnolio.identifiable.database.model.listener.PersistentListenerSubject;
import com.calnolio.identifiable.database.model.search.SearchElement;
import com.calnolio.identifiable.database.model.util.PersistentMediaDocument;
import com.calnolio.identifiable.database.notification.SortFolderChildrenEvent;
import com.calnolio.identifiable.server.model.PanelDataCapable;
import com.calnolio.identifiable.server.model.PanelDataProvider;
import com.calnolio.identifiable.server.model.Sortable;
import com.calnolio.identifiable.server.modelaccess.IllegalUserActionException;
import com.calnolio.identifiable.shared.datamodel.FolderTreeDataNode;
import com.calnolio.identifiable.shared.datamodel.IdentifiableView;
import com.calnolio.identifiable.shared.datamodel.OptionalStructureChangeHint;
import com.calnolio.identifiable.shared.datamodel.TreeDataNode;
import com.calnolio.identifiable.shared.notification.NotificationKey;
import com.calnolio.lisa.applicationframe.navigation.InternalNavigationPoint;
import com.calnolio.lisa.applicationframe.navigation.InternalURL;
import com.calnolio.lisa.applicationframe.navigation.NavigationException;
import com.calnolio.lisa.doc.MediaDocumentProvider;
import com.calnolio.lisa.doc.html.HyperlinkContent;
import com.calnolio.lisa.doc.html.ListBlock;
import com.calnolio.lisa.doc.html.ListBulletBlock;
import com.calnolio.lisa.doc.html.MediaBlock;
import com.calnolio.lisa.doc.html.MediaDocument;
import com.calnolio.lisa.doc.html.ParagraphBlock;
import com.calnolio.lisa.doc.html.TextContent;
import com.calnolio.lisa.help.HelpID;
import com.calnolio.lisa.report.ColumnValue;
import com.calnolio.lisa.report.ColumnValueHandler;
import com.calnolio.lisa.report.SimpleTableReport;
import com.calnolio.lisa.util.Resources;
import com.calnolio.lisa.util.SearchContext;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import ln.base_data.Data;
import ln.base_data.i18n.UIText;
import ln.base_data.other.Symbol;
import ln.base_data.text.NameData;
import ln.base_util.IteratorUtil;
import ln.base_util.Tree;
import ln.base_util.Util;
import ln.imdb.DatabaseAccess;
import ln.imdb.locking.LockManager;
import ln.imdb.persistent.LogConstructorElement;
import ln.imdb.persistent.collections.PersistentArrayList;
import ln.imdb.persistent.collections.PersistentList;
import ln.imdb.snapshot.api.DefaultObjectGraphMember;
import ln.imdb.snapshot.api.InstanceConstructorElement;
import ln.imdb.txn.Transaction;
import ln.xml.LNElement;
import ln.xml.XMLUtil;

import org.jetbrains.annotations.NotNull;

/**
 * Subclasses supply XML handling for non-folder children, child validation, copying rules, a
 * notification key and a root list index. Every Transaction.current() call below needs an active
 * transaction.
 */
public abstract class AbstractIdentifiableFolder extends DefaultIdentifiable implements Navigatable,
Sortable<FolderElement>, PersistentListener, FolderProperties, FolderElement, Folder, MediaDocumentProvider,
PanelDataCapable, PanelDataProvider, DefaultObjectGraphMember  {

	//DB-Class: AbstractIdentifiableFolder 
	private int persistentIcon;
	/**
	 * The _ln_ accessor methods at the end of the class read and assign these backing fields. The
	 * rest of the class reaches icon, row format, description and parent through getField and
	 * setField with the local indices below.
	 */
	private int rowFormatID;
	private PersistentMediaDocument descriptionMediaDocument;
	/**
	 * Unlike the other fields, this one is read and reassigned directly throughout the class and
	 * not through getField.
	 */
	private PersistentList<FolderElement> children;
	/**
	 * Points to the folder that holds this node in its children list. It is null for a root
	 * folder, which changes the reported symbol, row format and editability.
	 */
	private Folder parent;


	/**
	 * These are local slot numbers: getField and setField add 3 to them. For example,
	 * ROW_FORMAT_INDEX 1 becomes slot 4, which _ln_getFieldValue maps back (4 - 3 = 1) to
	 * rowFormatID.
	 */
	private static int ICON_INDEX = 0;
	private static int ROW_FORMAT_INDEX = 1;
	private static int DESCRIPTION_INDEX = 2;
	private static int CHILDREN_INDEX = 3;
	private static int PARENT_INDEX = 4;
	private static int RESERVED_INDEX = 5;

	/**
	 * Passes false, so setName runs without requesting a unique name.
	 */
	protected AbstractIdentifiableFolder(@NotNull NameData nameData) {
		this (nameData, false);
	}

	/**
	 * The isExtern flag is passed to setName as its determineUniqueName argument. The create event
	 * is raised before the name is set.
	 */
	protected AbstractIdentifiableFolder(@NotNull NameData nameData, boolean isExtern) {
		super(nameData.getDataType());

		// Icon and row format get defaults here. The description stays null until setDescription
		// or an XML load stores one.
		Transaction txn = Transaction.current();
		this.setField(Symbol.FOLDER_16.getIconID(), ICON_INDEX, txn);
		this.setField(Resources.FORMAT_FOLDER_4_STANDARD, ROW_FORMAT_INDEX, txn);
		this.children = new PersistentArrayList<FolderElement>();

		//we use null as default value for descriptionMediaDocument!

		AbstractModelRoot.current().getFolderChangeEventDelegate().createCreateEvent(this);
		// Runs the overridden setName below, which may also raise an edit event.
		this.setName(nameData, isExtern);
	}

	/**
	 * Passes the literal "domainID" on to the two-argument constructor.
	 */
	protected AbstractIdentifiableFolder(final LNElement element) {
		this (element, "domainID");
	}

	/**
	 * Sets the same defaults as the other constructors, then lets the XML overwrite them and build
	 * the children. No create event is raised on this path.
	 */
	protected AbstractIdentifiableFolder(final LNElement element, final String domainID) {
		super(element, domainID);

		Transaction txn = Transaction.current();
		this.setField(Symbol.FOLDER_16.getIconID(), ICON_INDEX, txn);
		this.setField(Resources.FORMAT_FOLDER_4_STANDARD, ROW_FORMAT_INDEX, txn);
		this.children = new PersistentArrayList<FolderElement>();

		// This call needs the children list assigned above, because each parsed child attaches
		// itself through setParent and addChild.
		initChildrenFromXml(element);
	}


	/**
	 * Sets defaults only; it raises no create event and builds no children.
	 */
	protected AbstractIdentifiableFolder(final long oid, final @NotNull NameData nameData) {
		super (oid, nameData);

		Transaction txn = Transaction.current();
		this.setField(Symbol.FOLDER_16.getIconID(), ICON_INDEX, txn);
		this.setField(Resources.FORMAT_FOLDER_4_STANDARD, ROW_FORMAT_INDEX, txn);
		this.children = new PersistentArrayList<FolderElement>();
	}

	protected AbstractIdentifiableFolder(final long oid, final int domainID, final @NotNull NameData nameData) {
		super (oid, domainID, nameData);

		Transaction txn = Transaction.current();
		this.setField(Symbol.FOLDER_16.getIconID(), ICON_INDEX, txn);
		this.setField(Resources.FORMAT_FOLDER_4_STANDARD, ROW_FORMAT_INDEX, txn);
		this.children = new PersistentArrayList<FolderElement>();
	}

	/**
	 * Goes through the NameData constructor first, so defaults and a create event come before the
	 * original's values overwrite them. Children and parent are not copied here; createCopy
	 * handles the children.
	 */
	protected AbstractIdentifiableFolder(final AbstractIdentifiableFolder original) {
		this(original.getNameData());

		Transaction txn = Transaction.current();
		this.setField(original.getField(ICON_INDEX, txn), ICON_INDEX, txn);
		this.setField(original.getField(ROW_FORMAT_INDEX, txn), ROW_FORMAT_INDEX, txn);
		// The description copy is tied to this new object's id, not to the original's.
		this.setField(PersistentMediaDocument.createCopy((PersistentMediaDocument) original.getField(DESCRIPTION_INDEX, txn), this.getObjectID()), DESCRIPTION_INDEX, txn);
	}

	/**
	 * Copies are built recursively. Child folders are always copied, other elements only when
	 * isChildElementCopyable allows it. Each copy is attached to the new folder through setParent,
	 * and for folder copies that path ends in addChild.
	 */
	@Override
	public final FolderElement createCopy() {
		final AbstractIdentifiableFolder copy = this.createFolderCopy();

		for (final FolderElement child : this.getChildren()) {
			if (child instanceof AbstractIdentifiableFolder || this.isChildElementCopyable(child)) {
				final FolderElement childCopy = child.createCopy();
				childCopy.setParent(copy);
			}
		}

		return copy;
	}

	/**
	 * Each child becomes a listener subject, so subjectKilled runs when a child is killed.
	 */
	@Override
	public void register(final ListenerRegistrationHelper helper) {
		helper.registerAll(this.children);
	}

	/**
	 * Detaches a killed child. removeChild throws IllegalStateException if the subject is no
	 * longer in the list.
	 */
	@Override
	public void subjectKilled(final PersistentListenerSubject subject) {
		this.removeChild((FolderElement) subject);
	}

	public UIText getType() {
		return UIText.DE("Ordner");
	}

	/**
	 * Walks this folder and its descendants by asking each node for its children. IteratorUtil
	 * decides the visiting order.
	 */
	public Iterator<SearchElement> getTreeIterator() {
		final Tree<SearchElement> tree = new Tree<SearchElement>() {

			@Override
			public FolderElement getRoot() {
				return AbstractIdentifiableFolder.this;
			}

			@Override
			public Iterator<? extends SearchElement> getChildren(final SearchElement node) {
				return node.getChildren().iterator();
			}
		};

		return IteratorUtil.<SearchElement> getTreeIterator(tree);
	}

	/**
	 * Of these keys, setPanelData reads back only name, symbol, rowFormatID and
	 * descriptionMediaDocument; the rest are for display. The report includes hyperlinks, because
	 * the one-argument overload passes true.
	 */
	@NotNull
	public Map<String, Object> getPanelData() {
		final Map<String, Object> map = new HashMap<String, Object>();

		map.put("key_type", this.getType());
		map.put("name", this.getNameData());
		map.put("symbol", this.getSymbol());
		map.put("rowFormatID", this.getRowFormatID());
		map.put("oid", this.getObjectID());
		map.put("descriptionMediaDocument", this.getMediaDocument());
		map.put("isFolderGeneralPropertiesEditable",
				this.isGeneralPropertiesEditable());
		map.put("folderChildrenReport", createFolderElementsReport(this.getVisibleChildren()));
		map.put("folderElementHelpID", this.getFolderElementHelpID());
		map.put("attributeValueMap", Collections.emptyMap());
		map.put("attributableDimensionType", "");
		return map;
	}

	/**
	 * Expects all four keys with the cast types. A missing rowFormatID fails when the null Integer
	 * is unboxed.
	 */
	public void setPanelData(final Map<String, Object> map) {
		this.setName((NameData) map.get("name"));
		this.setSymbol((Symbol) map.get("symbol"));
		this.setRowFormatID((Integer) map.get("rowFormatID"));
		this.setDescription((MediaDocument) map.get("descriptionMediaDocument"));
	}

	/**
	 * Returns false without an event when the inner name is unchanged. Otherwise the edit event
	 * receives the new name before the superclass applies it.
	 */
	@Override
	public boolean setName(final NameData newNameData, final boolean determineUniqueName) {
		if (this.equalsInnerName(newNameData)) {
			return false;
		}

		AbstractModelRoot.current().getFolderChangeEventDelegate().createEditEvent(this, newNameData);
		return super.setName(newNameData, determineUniqueName);
	}

	/**
	 * This is a read-only view. Changes must go through addChild, removeChild, moveChildToIndex or
	 * sort so that events are fired.
	 */
	@Override
	@NotNull
	public final List<FolderElement> getChildren() {
		return Collections.unmodifiableList(this.children);
	}

	/**
	 * Uses the effective symbol and row format, so a parentless folder shows the root values.
	 */
	@Override
	public final TreeDataNode createIdentifiableView() {
		return this.createTreeDataNode(this.getSymbol(), this.getRowFormatID());
	}

	@Override
	public TreeDataNode createTreeDataNode(@NotNull Symbol icon, int rowFormatID) {
		final FolderTreeDataNode node = new FolderTreeDataNode(this.getObjectID(), this.getNameData(), this.getClass().getName(),
				this.isGeneralPropertiesEditable(), IdentifiableUtil.getURIPath(this));
		node.setSymbol(icon);
		node.setRowFormatID(rowFormatID);
		node.setShowChangeEventProtocolEnabled();
		node.setSortChildren(this.isSortAlphabetically());

		return node;
	}

	/**
	 * A root folder always reports FORMAT_FOLDER_1_BLUE. Its stored value is left alone and is
	 * still written to XML by createBaseLNXmlElement.
	 */
	public int getRowFormatID() {
		Transaction txn = Transaction.current();
		if (this.getParent() == null) {
			return Resources.FORMAT_FOLDER_1_BLUE;
		} else {
			return (Integer) this.getField(ROW_FORMAT_INDEX, txn);
		}
	}

	/**
	 * Compares against the stored value, not the effective one, and schedules an edit event only
	 * on a real change.
	 */
	@Override
	public final void setRowFormatID(final int rowFormatID) {
		Transaction txn = Transaction.current();
		if ((Integer) this.getField(ROW_FORMAT_INDEX, txn) == rowFormatID) {
			return;
		}

		this.setField(rowFormatID, ROW_FORMAT_INDEX, txn);
		this.scheduleModelEditEvent();
	}

	/**
	 * Unlike setRowFormatID, this method stores the icon and schedules an event even when the
	 * symbol is unchanged.
	 */
	@Override
	public final void setSymbol(final Symbol symbol) {
		Transaction txn = Transaction.current();
		IdentifiableUtil.validateSymbolPresence(symbol, this.getNameData());
		this.setField(symbol.getIconID(), ICON_INDEX, txn);
		this.scheduleModelEditEvent();
	}

	/**
	 * A parentless folder always shows FOLDER_ROOT_16. Other folders turn the stored icon id back
	 * into a Symbol.
	 */
	@Override
	@NotNull
	public Symbol getSymbol() {
		Transaction txn = Transaction.current();
		if (this.getParent() == null) {
			return Symbol.FOLDER_ROOT_16;
		} else {
			return Symbol.valueOf((Integer) this.getField(ICON_INDEX, txn));
		}
	}

	@Override
	public final Folder getParent() {
		Transaction txn = Transaction.current();
		return (Folder) this.getField(PARENT_INDEX, txn);
	}

	/**
	 * This overload stores the reference and runs the hook without validating it or updating any
	 * children list.
	 */
	public final void setParent(FolderRoot parentFolder) {
		Transaction txn = Transaction.current();
		this.setField(parentFolder,PARENT_INDEX, txn);
		this.handleParentChanged();
	}

	/**
	 * Order matters here. The method validates, returns early for self or for an unchanged parent,
	 * checks that the children can move, leaves the old parent's list, stores the new parent and
	 * then joins the new list. addChild on the new parent runs the ancestor check.
	 */
	@Override
	public final void setParent(final Folder newParent) {
		Transaction txn = Transaction.current();
		this.validateParent(newParent);

		if (Util.equals(this, newParent)) {
			return;
		}

		if (Util.equals(this.getField(PARENT_INDEX, txn), newParent)) {
			return;
		}

		this.checkIfAllChildrenAreMovable();

		if (this.getField(PARENT_INDEX, txn) != null) {
			((Folder) this.getField(PARENT_INDEX, txn)).removeChild(this);
		}

		this.setField(newParent, PARENT_INDEX, txn);
		// Reads the slot again: the hook runs only when the new parent is non-null.
		if (this.getField(PARENT_INDEX, txn) != null) {
			((Folder) this.getField(PARENT_INDEX, txn)).addChild(this);
			this.handleParentChanged();
		}
	}

	/**
	 * Alphabetical sorting is unsupported here, and isSortAlphabetically reports false. Subclasses
	 * may override both methods.
	 */
	public void setSortAlphabetically(final boolean alphabeticallySortChildren) {
		throw new UnsupportedOperationException();
	}

	public boolean isSortAlphabetically() {
		return false;
	}

	/**
	 * Returns the live persistent list, not the read-only view from getChildren.
	 */
	public List<FolderElement> getSortableChildren() {
		return children;
	}

	/**
	 * Accepts only a permutation of the current children. For example, [a,b,c] becomes [c,a,b],
	 * which returns true and schedules a sort event. The same order returns false. A different
	 * size or a different member set throws.
	 */
	public boolean sort(final List<FolderElement> newOrderedChildren) {
		if (newOrderedChildren.equals(this.children)) {
			return false;
		}

		if (newOrderedChildren.size() != this.children.size()) {
			throw new IllegalArgumentException("snh: unequal length!");
		}

		if (!(new HashSet<FolderElement>(newOrderedChildren)).equals(new HashSet<FolderElement>(children))) {
			throw new IllegalArgumentException("snh: unequal members!");
		}

		this.children.clear();
		this.children.addAll(newOrderedChildren);

		this.scheduleSortChildrenEvent();
		return true;
	}

	/**
	 * scheduleSortChildrenEvent treats a null key as meaning no event is sent.
	 */
	@Override
	public abstract NotificationKey getNotificationKey();

	/**
	 * <b>Implementierungshinweise</b><br>
	 * <ul>
	 * <li> Die Parameter werden nicht validiert </li>
	 * </ul>
	 */
	public static SimpleTableReport createFolderElementsReport(final Iterator<? extends Identifiable> folderChildren) {
		return createFolderElementsReport(folderChildren, true);
	}

	public static SimpleTableReport createFolderElementsReport(final AbstractIdentifiableFolder folder, final boolean withHyperlinks) {
		return createFolderElementsReport(folder.getVisibleChildren(), withHyperlinks);
	}

	/**
	 * Builds one row per child in a single "Elemente" column. Only Navigatable children with a
	 * navigation point get a link; the others get a null link. The iterator is used up.
	 */
	public static SimpleTableReport createFolderElementsReport(final Iterator<? extends Identifiable> folderChildren, final boolean withHyperlinks) {
		final SimpleTableReport report = new SimpleTableReport();

		final ColumnValueHandler handler = new ColumnValueHandler();

		while (folderChildren.hasNext()) {
			final Identifiable folderChild = folderChildren.next();
			String elementLink = null;
			if (withHyperlinks) {
				try {
					final InternalNavigationPoint navPoint = folderChild instanceof Navigatable ? ((Navigatable) folderChild).createNavigationPoint() : null;
					if (navPoint != null) {
						elementLink = navPoint.getInternalURL().toString();
					}
				} catch (final NavigationException e) {
					// A navigation failure becomes an unchecked exception, so report building
					// stops at that child.
					throw new IllegalStateException("snh: could not create folder-hyperlink: " + e.getMessage(), e);
				}
			}

			final IdentifiableView elementView = folderChild.createIdentifiableView();

			handler.addColumnValues(new ColumnValue[] { new ColumnValue((byte) 1, new Data[] { UIText.DE("Elemente") }, false,
					elementView, Symbol.NIL, elementLink, withHyperlinks) });
		}

		handler.fill(report, true);

		return report;
	}

	/**
	 * The index applies to the list after removal. For example, moving a to 2 in [a,b,c] gives
	 * [b,c] and then [b,c,a]. The child must already be present, or removeChild throws.
	 */
	public final void moveChildToIndex(FolderElement childElement, int index) {
		removeChild(childElement);
		insertChild(childElement, index);
	}

	/**
	 * Passes the stored description to the model's attributable delegate for matching.
	 */
	@Override
	public boolean match(@NotNull final SearchContext searchContext) {
		Transaction txn = Transaction.current();
		return AbstractModelRoot.current().getAttributableDelegate()
				.contextMatchesAttributable(searchContext, this, (PersistentMediaDocument) this.getField(DESCRIPTION_INDEX, txn));
	}

	/**
	 * Annahme: MediaDocument ist initialisiert
	 *
	 */
	public MediaDocument getMediaDocument() {
		Transaction txn = Transaction.current();
		return PersistentMediaDocument.toMediaDocument((PersistentMediaDocument) this.getField(DESCRIPTION_INDEX, txn));
	}

	/**
	 * Annahme: MediaDocument ist initialisiert
	 *
	 */
	public void setDescription(final MediaDocument description) {
		// updateBy produces the document to store from the current one and the new content. An
		// edit event is always scheduled.
		Transaction txn = Transaction.current();
		this.setField(PersistentMediaDocument.updateBy((PersistentMediaDocument) this.getField(DESCRIPTION_INDEX, txn), description, this.getObjectID()), DESCRIPTION_INDEX, txn);
		this.scheduleModelEditEvent();
	}

	/**
	 * Checks only direct children. A root folder gets one fixed reason and nothing else. Otherwise
	 * up to 10 blocking children are linked and all of them are counted: 13 blockers give 10 links
	 * plus a "3 weitere..." bullet.
	 */
	@Override
	protected void fillWithKillRejectingReasons(@NotNull final List<MediaBlock> mediaBlocks) {
		if (this.getParent() == null) {
			mediaBlocks.add(new ParagraphBlock(new TextContent(UIText.textDE("Der Ordner '%1' kann nicht gel\u00f6scht werden, weil er ein Wurzelelement darstellt!")
					.param("%1", this.getModelLocaleName()).build())));
			return;
		}

		final ListBlock listBlock = new ListBlock(false);
		final int maxListed = 10;
		int i = 0;
		for (final FolderElement child : this.getChildren()) {
			if (child.getKillRejectingReasons().isPresent()) {
				if (i < maxListed) {
					final HyperlinkContent link = new HyperlinkContent(child.getModelLocaleName(), InternalURL.create(child.getObjectID()).toString());
					listBlock.addBullet(new ListBulletBlock(new ParagraphBlock(link)));
				}
				i++;
			}
		}

		// If no child blocks, the method adds nothing, so this folder gives no reason of its own.
		if (listBlock.getChildCount() <= 0) {
			return;
		}

		// Picks the plural text when more than one child blocks.
		final UIText summaryText = UIText.iif(i > 1).thenDE("Der Ordner '%1' kann nicht gel\u00f6scht werden, weil die untergeordneten Elemente nicht gel\u00f6scht werden k\u00f6nnen:")
				.otherwise("Der Ordner '%1' kann nicht gel\u00f6scht werden, weil das untergeordnete Element nicht gel\u00f6scht werden kann:")
				.param("%1", this.getModelLocaleName()).build();

		mediaBlocks.add(new ParagraphBlock(new TextContent(summaryText)));

		if (i > maxListed) {
			listBlock.addBullet(new ListBulletBlock(new ParagraphBlock(
					new TextContent(UIText.textDE("%1 weitere...").param("%1", Math.abs(i - maxListed)).build()))));
		}

		mediaBlocks.add(listBlock);
	}

	/**
	 * Both methods are hooks that subclasses can narrow. By default every child is visible.
	 */
	@NotNull
	protected Iterator<FolderElement> getVisibleChildren() {
		return this.getLicensedChildren();
	}

	@NotNull
	protected Iterator<FolderElement> getLicensedChildren() {
		return this.getChildren().iterator();
	}

	/**
	 * Called by getLNXMLElement for each child that is not a folder, after that child has written
	 * its own element.
	 */
	protected abstract void enrichChildXMLElement(final LNElement parent, final FolderElement child);

	/**
	 * Runs in insertChild after the ancestor check and before the list changes, so a rejection
	 * leaves the children unchanged.
	 */
	protected abstract void validate(final FolderElement newChild) throws IllegalUserActionException;

	/**
	 * Used by initChildrenFromXml for entries without an implementation class name. A null result
	 * is skipped.
	 */
	protected abstract FolderElement createChildByXMLElement(final LNElement parent);

	protected abstract AbstractIdentifiableFolder createFolderCopy();

	/**
	 * createCopy consults this only for children that are not folders.
	 */
	protected abstract boolean isChildElementCopyable(final FolderElement child);

	/**
	 * Root folders are read-only in their general properties. This value also reaches the tree
	 * node and the panel data.
	 */
	protected boolean isGeneralPropertiesEditable() {
		return this.getParent() != null;
	}

	protected abstract HelpID getFolderElementHelpID();

	/**
	 * Runs after the parent slot is written. The Folder overload calls it only for a non-null new
	 * parent.
	 */
	protected void handleParentChanged() {
	}

	/**
	 * Kills every child first, then deletes the description and records a kill event with the
	 * current name.
	 */
	@Override
	protected void doKill(final Set <OptionalStructureChangeHint> hints) {
		Transaction txn = Transaction.current();

		for (final FolderElement child : this.children) {
			child.kill(hints);
		}

		this.setField(PersistentMediaDocument.delete((PersistentMediaDocument) this.getField(DESCRIPTION_INDEX, txn)), DESCRIPTION_INDEX, txn);

		AbstractModelRoot.current().getFolderChangeEventDelegate().createKillEvent(this, this.getNameData());
	}

	/**
	 * Gives the position within the parent's children, or the subclass's root index when there is
	 * no parent.
	 */
	@Override
	protected final int getListIndex() {
		final Folder parent = this.getParent();
		if (parent == null) {
			return this.getRootFolderListIndex();
		}

		return parent.getChildren().indexOf(this);
	}

	protected abstract int getRootFolderListIndex();

	/**
	 * Yields the nodes of the tree iterator over FolderElementIteratorTree rooted at this folder.
	 */
	@Override
	protected LockManager.LockableIterator<FolderElement> createLockableIterator() {
		return new LockManager.LockableIterator<FolderElement>() {

			private final Iterator<AbstractIdentifiableFolder> iterator = IteratorUtil
					.getTreeIterator(new FolderElementIteratorTree<AbstractIdentifiableFolder>(AbstractIdentifiableFolder.this));

			public boolean hasNext() {
				return iterator.hasNext();
			}

			@Override
			public FolderElement next() {
				return iterator.next();
			}
		};
	}

	/**
	 * Appends at the end through the same checks and events as insertChild.
	 */
	@Override
	public final void addChild(final FolderElement newChild) {
		this.insertChild(newChild, this.children.size());
	}

	/**
	 * The index is read before removal, so the remove event carries the child's old position.
	 */
	@Override
	public final void removeChild(final FolderElement child) {
		final int idxOfChild = this.children.indexOf(child);
		if (idxOfChild == -1) {
			throw new IllegalStateException("snh: child '" + child.toString() + "' doesn\u00b4t exist in folder!");
		}

		this.children.remove(child);
		this.fireListenerModified();
		this.scheduleModelRemoveEvent(child, idxOfChild);
	}

	protected AbstractIdentifiableFolder createChildFolderByXMLElement(final LNElement parent) {
		return FolderXMLFactory.create(parent);
	}

	protected void validateParent(final Folder folder) {
		IdentifiableUtil.validateParentPresence(folder, this.getNameData());
	}

	@Override
	protected void validateName(final NameData newValue) {
		IdentifiableUtil.validateNamePresence(newValue);
	}

	/**
	 * Order: ancestor check, subclass validation, insertion, listener update, move event, then an
	 * insert notification unless this folder is newly created.
	 */
	private void insertChild(final FolderElement newChild, final int index) {
		this.validateNotAncestor(newChild);
		this.validate(newChild);
		this.children.add(index, newChild);

		this.fireListenerModified();
		AbstractModelRoot.current().getFolderChangeEventDelegate().createMoveEvent(this, newChild);

		//Da wir in einem isNewCreated - State sind muss kein modelInsertEvent erzeugt werden.
		if (!DatabaseAccess.current().isNewCreated(this)) {
			this.scheduleModelInsertEvent(newChild, index);
		}
	}

	/**
	 * Walks from this folder up through the parents and rejects newChild if it is this folder or
	 * any ancestor. With R > A > B, calling B.addChild(A) checks B, then A, and throws.
	 */
	private void validateNotAncestor(final FolderElement newChild) {
		FolderElement identifiableFolder = this;

		do {
			if (identifiableFolder.equals(newChild)) {
				throw new IllegalUserActionException(UIText.textDE("Das Element '%1' ist dem Element '%2' in der Hierarchie \u00fcbergeordnet!")
						.param("%1", newChild.getNameData())
						.param("%2", this.getNameData())
						.build());
			}
		} while ((identifiableFolder = identifiableFolder.getParent()) != null);
	}

	/**
	 * No event is sent for a newly created folder or when there is no notification key.
	 */
	protected void scheduleSortChildrenEvent() {
		if (DatabaseAccess.current().isNewCreated(this)) {
			return;
		}

		if (this.getNotificationKey() == null) {
			return;
		}

		AbstractModelRoot.current().getNotificationHandlerDelegate().schedule(new SortFolderChildrenEvent(this.getNotificationKey(), this));
	}

	/**
	 * Base members are read first. In each ChildElement, a non-empty implementationClassName marks
	 * a folder built by FolderXMLFactory; other entries go to the subclass hook.
	 */
	@SuppressWarnings("unchecked")
	private void initChildrenFromXml(final LNElement element) {
		this.initBaseMembersFromXml(element);

		for (final LNElement e : (List<LNElement>) element.getChildren("ChildElement")) {
			final String className = XMLUtil.getString(e, "implementationClassName");

			if (!className.equals("")) {
				final AbstractIdentifiableFolder newChild = this.createChildFolderByXMLElement(e);
				newChild.setParent(this);
			} else {
				final FolderElement newChild = this.createChildByXMLElement(e);
				if (newChild != null) {
					newChild.setParent(this);
				}
			}
		}
	}

	/**
	 * Reads the nested DescriptionMediaDocument element that createBaseLNXmlElement writes.
	 */
	private void initBaseMembersFromXml(final LNElement element) {
		this.initBaseMembersByLNXmlElement(element, element.getChild ("DescriptionMediaDocument"));
	}

	/**
	 * Overwrites the constructor defaults with the icon, row format and description from the
	 * element.
	 */
	protected void initBaseMembersByLNXmlElement(final LNElement element, final LNElement descriptionMediaDocumentElement) {
		Transaction txn = Transaction.current();
		this.setField(XMLUtil.getInteger(element, "rowFormatID"), ROW_FORMAT_INDEX, txn);
		this.setField(XMLUtil.getInteger(element, "persistentIcon"), ICON_INDEX, txn);
		this.setField(PersistentMediaDocument.fromXMLElement(element, descriptionMediaDocumentElement, null, this.getObjectID()), 
				DESCRIPTION_INDEX, txn);
	}

	/**
	 * Mirrors initChildrenFromXml: each child is nested as a ChildElement, and only non-folder
	 * children get subclass enrichment.
	 */
	@Override
	public LNElement getLNXMLElement(final String name) {
		final LNElement element = this.createBaseLNXmlElement(name, false);
		for (final FolderElement child : this.getChildren()) {
			final LNElement childElement = child.getLNXMLElement("ChildElement");
			if (!(child instanceof AbstractIdentifiableFolder)) {
				this.enrichChildXMLElement(childElement, child);
			}
			element.addChild(childElement);
		}

		return element;
	}

	/**
	 * Writes the stored icon and row format, not the root overrides, so a round trip keeps them
	 * unchanged.
	 */
	@NotNull
	protected LNElement createBaseLNXmlElement(final String name, final boolean includeDescriptionMediaDocument) {
		Transaction txn = Transaction.current();
		final LNElement element = super.getLNXMLElement(name, includeDescriptionMediaDocument);

		// initChildrenFromXml reads this attribute to recognise folder children.
		element.setAttribute("implementationClassName", XMLUtil.toString(this.getClass().getName()));
		element.setAttribute("persistentIcon", XMLUtil.toString(((Integer) this.getField(ICON_INDEX, txn)).intValue()));
		element.setAttribute("rowFormatID", XMLUtil.toString(((Integer) this.getField(ROW_FORMAT_INDEX, txn)).intValue()));

		PersistentMediaDocument.fillXMLElement(element, (PersistentMediaDocument) this.getField(DESCRIPTION_INDEX, txn), "DescriptionMediaDocument");

		return element;
	}

	/******************** WICHTIG: LN-Class-Prefix Area Start ********************/
	/** (PersistentObject) */
	@Override
	public Object _ln_getFieldValue(final int index) {
		// indices below 3 belong to the superclass
		if (index < 3) {
			return super._ln_getFieldValue(index);
		}

		// Local case numbers must match the *_INDEX constants. For example, slot 6 gives 6 - 3 =
		// 3, which is the children list.
		switch (index - 3) {
			case 0: return this.persistentIcon;
			case 1: return this.rowFormatID;
			case 2: return this.descriptionMediaDocument;
			case 3: return this.children;
			case 4: return this.parent;
		}
		// Any slot beyond the 3 + 5 range ends here.
		throw new IllegalStateException("wrong index: " + index);
	}

	/** (PersistentObject) */
	@SuppressWarnings("unchecked")
	@Override
	public void _ln_setFieldValue(final int index, final Object value) {
		// The int slots unbox Integer values, so a null value throws NullPointerException. A wrong
		// type fails its cast.
		if (index < 3) {
			super._ln_setFieldValue(index, value);
			return;
		}

		switch (index - 3) {
			case 0: this.persistentIcon = (Integer) value; return;
			case 1: this.rowFormatID = (Integer) value; return;
			case 2: this.descriptionMediaDocument = (PersistentMediaDocument) value; return;
			case 3: this.children = (PersistentList<FolderElement>) value; return;
			case 4: this.parent = 	(Folder) value; return;
		}
		throw new IllegalStateException("wrong index: " + index);
	}

	/** (PersistentObject) */
	@Override
	public int _ln_getFieldCount() {
		// Three superclass slots plus five own ones. getField and setField use a fixed offset of
		// 3, while the swap helpers use super._ln_getFieldCount(), and the two agree only when the
		// superclass reports 3.
		return 3 + 5;
	}

	/** (PersistentObject) */
	@Override
	public String _ln_getFieldName(final int index) {
		// The persistence layer sees these names; two of them differ from the Java field names.
		if (index < 3) {
			return super._ln_getFieldName(index);
		}

		switch (index - 3) {
			case 0: return "persistentIcon";
			case 1: return "rowFormatID";
			case 2: return "descMediaDocument";
			case 3: return "childrenList";
			case 4: return "parent";
		}
		throw new IllegalStateException("wrong index: " + index);
	}

	/** (PersistentObject) */
	@Override
	public boolean _ln_isSwappedField(final int index) {
		// All five own slots report that they are not swapped.
		if (index < 3) {
			return super._ln_isSwappedField(index);
		}

		switch (index - 3) {
			case 0: return false;
			case 1: return false;
			case 2: return false;
			case 3: return false;
			case 4: return false;
		}
		throw new IllegalStateException("wrong index: " + index);
	}

	/**
	 * Reads this transaction's view of the slot through its change manager, not the raw field.
	 */
	private Object getField(int index, Transaction txn) {
		return this._ln_getChangeManager(txn).getFieldValue(this, index + 3, txn);
	}

	/**
	 * Writes go through the transaction's change manager, at the same shifted slot that getField
	 * reads.
	 */
	private void setField(Object value, int index, Transaction txn) {
		_ln_getChangeManager(txn).setFieldValue(this,index + 3, value, txn );
	}

	@SuppressWarnings("unused")
	private Object readSwapData(int index, Transaction txn) {
		return txn.readSwapData(this, index + super._ln_getFieldCount());
	}

	@SuppressWarnings("unused")
	private void writeSwapData(Object value, int index, Transaction txn) {
		txn.writeSwapData(this, index + super._ln_getFieldCount(), (Data)value);
	}    

	/**
	 * Constructor for the persistence layer.
	 */
	public AbstractIdentifiableFolder(final LogConstructorElement element) {
		super(element);
	}

	/**
	 * Constructor for snapshot access.
	 */
	public AbstractIdentifiableFolder(InstanceConstructorElement ice){
		super(ice);
	}

}
