// Stand-in for the outside module ln.imdb: a multi-key index; keyPositions[i] (from 1) is the
// position of properties[i] in the key.
package ln.imdb.persistent.indices;

import java.util.Iterator;

public class TreeChangeListBasedMultiKeyIndex<E> extends KeyIndex<E> implements MultiKeyIndex<E> {

    public TreeChangeListBasedMultiKeyIndex(Class<?> elementClass, int[] keyPositions, String[] properties) {
        super(elementClass, false, inKeyOrder(keyPositions, properties));
    }

    private static String[] inKeyOrder(int[] keyPositions, String[] properties) {
        String[] ordered = new String[properties.length];
        for (int i = 0; i < properties.length; i++) {
            ordered[keyPositions[i] - 1] = properties[i];
        }
        return ordered;
    }

    @Override
    public Iterator<E> getElements(Object[] keys) {
        return find(keys);
    }
}
