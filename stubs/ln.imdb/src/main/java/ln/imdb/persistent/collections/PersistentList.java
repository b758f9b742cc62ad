// Stand-in for the outside module ln.imdb: a stored list; here a plain JDK list.
package ln.imdb.persistent.collections;

import java.util.List;

public interface PersistentList<E> extends List<E> {
}
