// Stand-in for the outside module ln.imdb: a stored hash map; here the JDK's HashMap.
package ln.imdb.persistent.maps;

import java.util.HashMap;

public class PersistentHashMap<K, V> extends HashMap<K, V> {
}
