// Stand-in for the outside module ln.imdb: a stored hash map. Changes go through put and remove,
// which log their undo in the current transaction; the entry set is read-only.
package ln.imdb.persistent.maps;

import java.util.AbstractMap;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import ln.imdb.txn.Transaction;

public class PersistentHashMap<K, V> extends AbstractMap<K, V> {

    private final Map<K, V> entries = new HashMap<>();

    @Override
    public V get(Object key) {
        return entries.get(key);
    }

    @Override
    public boolean containsKey(Object key) {
        return entries.containsKey(key);
    }

    @Override
    public V put(K key, V value) {
        boolean had = entries.containsKey(key);
        V old = entries.put(key, value);
        Transaction.logUndoInCurrent(() -> {
            if (had) {
                entries.put(key, old);
            } else {
                entries.remove(key);
            }
        });
        return old;
    }

    @Override
    @SuppressWarnings("unchecked")
    public V remove(Object key) {
        if (!entries.containsKey(key)) {
            return null;
        }
        V old = entries.remove(key);
        Transaction.logUndoInCurrent(() -> entries.put((K) key, old));
        return old;
    }

    @Override
    public Set<Entry<K, V>> entrySet() {
        return Collections.unmodifiableSet(entries.entrySet());
    }
}
