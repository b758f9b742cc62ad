// Stand-in for the outside module ln.base_util: a tree given by its root and the children of each node.
package ln.base_util;

import java.util.Iterator;

public interface Tree<T> {

    T getRoot();

    Iterator<? extends T> getChildren(T node);
}
