// Stand-in for the outside module ln.imdb: a stored array list; here the JDK's ArrayList.
package ln.imdb.persistent.collections;

import java.util.ArrayList;

public class PersistentArrayList<E> extends ArrayList<E> implements PersistentList<E> {
}
