/*
 * Presents a folder element subtree as a Tree so generic tree code can walk it; folders yield
 * their children, and any other element is a leaf.
 */
package com.calnolio.identifiable.database.model.folder;

import java.util.Iterator;

import ln.base_util.IteratorUtil;
import ln.base_util.Tree;

public final class FolderElementIteratorTree<T extends FolderElement> implements Tree<T> {
    private final T root;

    public FolderElementIteratorTree(final T root) {
        this.root = root;
    }

    @Override
    public T getRoot() {
        return root;
    }

    @Override
    @SuppressWarnings("unchecked")
    public Iterator<T> getChildren(final T node) {
        if (node instanceof Folder) {
            // The cast goes through raw Iterator because the child list is typed to FolderElement,
            // not T.
            return (Iterator<T>) (Iterator) ((Folder) node).getChildren().iterator();
        } else {
            return IteratorUtil.getEmptyIterator();
        }
    }
}
