// Stand-in for the outside module ln.imdb: a single-key index with several elements per key.
package ln.imdb.persistent.indices;

import java.util.Iterator;

public class ListChangeListBasedSingleKeyIndex<K, E> extends KeyIndex<E> implements SingleKeyIndex<K, E> {

    public ListChangeListBasedSingleKeyIndex(Class<?> elementClass, String property) {
        super(elementClass, false, property);
    }

    @Override
    public Iterator<E> getElements(K key) {
        return find(key);
    }
}
