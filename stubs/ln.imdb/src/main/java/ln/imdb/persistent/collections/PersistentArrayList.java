// Stand-in for the outside module ln.imdb: a stored array list. Every change goes through set, add
// and remove by index, which log their undo in the current transaction.
package ln.imdb.persistent.collections;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;
import java.util.RandomAccess;

import ln.imdb.txn.Transaction;

public class PersistentArrayList<E> extends AbstractList<E> implements PersistentList<E>, RandomAccess {

    private final List<E> elements = new ArrayList<>();

    @Override
    public E get(int index) {
        return elements.get(index);
    }

    @Override
    public int size() {
        return elements.size();
    }

    @Override
    public E set(int index, E element) {
        E old = elements.set(index, element);
        Transaction.logUndoInCurrent(() -> elements.set(index, old));
        return old;
    }

    @Override
    public void add(int index, E element) {
        elements.add(index, element);
        modCount++;
        Transaction.logUndoInCurrent(() -> elements.remove(index));
    }

    @Override
    public E remove(int index) {
        E old = elements.remove(index);
        modCount++;
        Transaction.logUndoInCurrent(() -> elements.add(index, old));
        return old;
    }
}
