package com.calnolio.identifiable.shared.datamodel;

import ln.base_data.text.NameData;
import ln.base_data.uri.URIPath;

import org.jetbrains.annotations.NotNull;

/**
 * The tree node of a folder. Folders are not taskable; they add whether their general properties
 * are editable, whether their change protocol can be shown and whether their children are sorted.
 */
public class FolderTreeDataNode extends TreeDataNode {

    private final boolean editable;
    private boolean showChangeEventProtocolEnabled;
    private boolean sortChildren;

    public FolderTreeDataNode(long objectID, @NotNull NameData<?> nameData, @NotNull String className, boolean editable,
            @NotNull URIPath uriPath) {
        super(objectID, nameData, className, TaskableComponentConfiguration.createNonTaskable(), uriPath);
        this.editable = editable;
    }

    public void setShowChangeEventProtocolEnabled() {
        this.showChangeEventProtocolEnabled = true;
    }

    public void setSortChildren(boolean sortChildren) {
        this.sortChildren = sortChildren;
    }
}
