// Stand-in for the outside module ln.imdb: an index of elements by several properties; a lookup
// may give the first keys only.
package ln.imdb.persistent.indices;

import java.util.Iterator;

public interface MultiKeyIndex<E> {

    Iterator<E> getElements(Object[] keys);

    E getOrAdd(E element);

    void remove(E element);
}
