// Stand-in for the outside module ln.imdb: a unique single-key index kept in a map.
package ln.imdb.persistent.indices;

import java.util.Iterator;

public class MapBasedUniqueSingleKeyIndex<K, E> extends KeyIndex<E> implements UniqueSingleKeyIndex<K, E> {

    public MapBasedUniqueSingleKeyIndex(Class<?> elementClass, String property) {
        super(elementClass, true, property);
    }

    @Override
    public E getElement(K key) {
        Iterator<E> found = find(key);
        return found.hasNext() ? found.next() : null;
    }
}
