/*
 * Contract for a folder element that holds children; FolderElementParentSupport calls addChild and
 * removeChild when a child's parent changes, so both sides agree.
 */
package com.calnolio.identifiable.database.model.folder;

import com.calnolio.identifiable.shared.datamodel.TreeDataNode;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public interface Folder extends FolderElement {

    @Override
    TreeDataNode createIdentifiableView();

    @Override
    @NotNull
    List<? extends FolderElement> getChildren();

    void addChild(FolderElement element);

    void removeChild(FolderElement element);
}
