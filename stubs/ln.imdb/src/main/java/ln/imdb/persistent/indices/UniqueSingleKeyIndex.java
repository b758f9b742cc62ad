// Stand-in for the outside module ln.imdb: an index of elements by one property; a key has at most
// one element.
package ln.imdb.persistent.indices;

public interface UniqueSingleKeyIndex<K, E> {

    /** The element under the key, or null. */
    E getElement(K key);

    E getOrAdd(E element);

    void remove(E element);
}
