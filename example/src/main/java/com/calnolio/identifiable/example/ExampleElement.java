/*
 * A leaf model object that sits in a folder and whose name is managed within one namespace. Parent
 * bookkeeping is delegated to a FolderElementParentSupport, which also yields the element's list
 * index. The element is built either from a name or from an LNElement, the latter being how
 * ExampleFolder restores children from XML. It has no children and no symbol, and it adds no
 * kill-rejecting reasons of its own.
 */
package com.calnolio.identifiable.example;

import com.calnolio.identifiable.database.model.DefaultIdentifiable;
import com.calnolio.identifiable.database.model.ManagedNameIdentifiable;
import com.calnolio.identifiable.database.model.folder.Folder;
import com.calnolio.identifiable.database.model.folder.FolderElement;
import com.calnolio.identifiable.database.model.folder.FolderElementParentSupport;
import com.calnolio.identifiable.database.model.search.SearchElement;
import com.calnolio.identifiable.shared.datamodel.TreeDataNode;
import com.calnolio.lisa.applicationframe.navigation.InternalNavigationPoint;
import com.calnolio.lisa.applicationframe.navigation.InternalURL;
import com.calnolio.lisa.doc.html.MediaBlock;
import com.calnolio.lisa.util.SearchContext;

import java.util.Collections;
import java.util.List;
import java.util.Optional;

import ln.base_data.other.Symbol;
import ln.base_data.text.Name;
import ln.base_data.text.NameData;
import ln.xml.LNElement;

import org.jetbrains.annotations.NotNull;

/**
 * An element of the example application: it lies in an {@link ExampleFolder} and its name is
 * unique among all elements.
 */
public class ExampleElement extends DefaultIdentifiable implements FolderElement, ManagedNameIdentifiable {

    /**
     * Holds the current parent; setParent passes this element along with the folder.
     */
    private final FolderElementParentSupport parentSupport = new FolderElementParentSupport();

    public ExampleElement(NameData nameData) {
        setName(nameData);
    }

    public ExampleElement(LNElement element) {
        super(element);
    }

    @Override
    public Folder getParent() {
        return parentSupport.getParent();
    }

    @Override
    public void setParent(Folder folder) {
        parentSupport.setParent(folder, this);
    }

    @Override
    protected int getListIndex() {
        // Without a parent the index is 0; otherwise the support reports the element's position in
        // its parent.
        return getParent() == null ? 0 : parentSupport.getListIndex(this);
    }

    @Override
    public LNElement getLNXMLElement(String name) {
        return getLNXMLElement(name, false);
    }

    @Override
    public FolderElement createCopy() {
        // named with force, so the copy gets a free name beside its original
        ExampleElement copy = new ExampleElement(Name.NIL);
        copy.forceName(getNameData());
        return copy;
    }

    @Override
    public TreeDataNode createIdentifiableView() {
        // The view node is built from getSymbol, which is NIL here, with a second argument of 0.
        return createTreeDataNode(getSymbol(), 0);
    }

    @Override
    public InternalNavigationPoint createNavigationPoint() {
        return new InternalNavigationPoint(InternalURL.create(getObjectID()));
    }

    @Override
    public boolean match(@NotNull SearchContext context) {
        // Search matches on the name string only.
        return context.matches(getNameAsString());
    }

    @Override
    public @NotNull List<? extends SearchElement> getChildren() {
        return Collections.emptyList();
    }

    @Override
    public @NotNull Symbol getSymbol() {
        return Symbol.NIL;
    }

    @Override
    public @NotNull Optional<@NotNull String> getOptionalNameToManage() {
        // A NIL name, as in a copy before forceName, claims no name in the namespace.
        return getNameData().isNIL() ? Optional.empty() : Optional.of(getNameAsString());
    }

    @Override
    public String getNamespace() {
        // Subclasses that don't override this, such as the test elements, share the namespace of
        // ExampleElement, so names must be unique across all of them.
        return ExampleElement.class.getName();
    }

    @Override
    protected void fillWithKillRejectingReasons(@NotNull List<MediaBlock> reasons) {
        // an element has no reasons of its own
    }
}
