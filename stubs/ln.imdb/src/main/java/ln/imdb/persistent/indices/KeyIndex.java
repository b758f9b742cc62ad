// Stand-in for the outside module ln.imdb: the work shared by all indices. An element is keyed by
// the values of the named properties (found by walking its _ln_getFieldName indices) when added.
// Adds and removes log their undo in the current transaction; a key keeps its place once used.
package ln.imdb.persistent.indices;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import ln.imdb.snapshot.api.DefaultObjectGraphMember;
import ln.imdb.txn.Transaction;

abstract class KeyIndex<E> {

    private final Class<?> elementClass;
    private final String[] properties;
    private final boolean unique;
    private final Map<List<Object>, List<E>> elements = new LinkedHashMap<>();
    private final Map<E, List<Object>> keys = new IdentityHashMap<>();

    KeyIndex(Class<?> elementClass, boolean unique, String... properties) {
        this.elementClass = elementClass;
        this.unique = unique;
        this.properties = properties;
    }

    private List<Object> keyOf(E element) {
        DefaultObjectGraphMember member = (DefaultObjectGraphMember) elementClass.cast(element);
        Object[] key = new Object[properties.length];
        for (int p = 0; p < properties.length; p++) {
            int i = 0;
            while (i < member._ln_getFieldCount() && !properties[p].equals(member._ln_getFieldName(i))) {
                i++;
            }
            if (i == member._ln_getFieldCount()) {
                throw new IllegalArgumentException(element.getClass().getName() + " has no property " + properties[p]);
            }
            key[p] = member._ln_getFieldValue(i);
        }
        return Arrays.asList(key);
    }

    /**
     * Adds the element unless the index holds it or an equal element under the same key (for a
     * unique index: any element under that key); returns the element held afterwards.
     */
    public synchronized E getOrAdd(E element) {
        List<Object> key = keyOf(element);
        List<E> list = elements.computeIfAbsent(key, k -> new ArrayList<>());
        for (E held : list) {
            if (unique || held == element || held.equals(element)) {
                return held;
            }
        }
        link(key, list.size(), element);
        Transaction.logUndoInCurrent(() -> unlink(element));
        return element;
    }

    public synchronized void remove(E element) {
        List<Object> key = keys.get(element);
        if (key != null) {
            int position = unlink(element);
            Transaction.logUndoInCurrent(() -> link(key, position, element));
        }
    }

    private synchronized void link(List<Object> key, int position, E element) {
        elements.computeIfAbsent(key, k -> new ArrayList<>()).add(position, element);
        keys.put(element, key);
    }

    /** Takes the element out and returns its former position under its key. */
    private synchronized int unlink(E element) {
        List<E> list = elements.get(keys.remove(element));
        int position = 0;
        while (list.get(position) != element) {
            position++;
        }
        list.remove(position);
        return position;
    }

    /** The elements whose first keys equal the given ones (all of them for a full key). */
    synchronized Iterator<E> find(Object... prefix) {
        if (prefix.length == properties.length) {
            return new ArrayList<>(elements.getOrDefault(Arrays.asList(prefix), Collections.emptyList())).iterator();
        }
        List<E> found = new ArrayList<>();
        List<Object> wanted = Arrays.asList(prefix);
        elements.forEach((key, list) -> {
            if (key.subList(0, prefix.length).equals(wanted)) {
                found.addAll(list);
            }
        });
        return found.iterator();
    }
}
