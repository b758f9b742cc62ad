// Stand-in for the outside module ln.imdb: an index of elements by one property; a key may have
// several elements.
package ln.imdb.persistent.indices;

import java.util.Iterator;

public interface SingleKeyIndex<K, E> {

    Iterator<E> getElements(K key);

    E getOrAdd(E element);

    void remove(E element);
}
