// Stand-in for the outside module ln.base_util: empty, filtering and depth-first tree iterators.
package ln.base_util;

import java.util.ArrayDeque;
import java.util.Collections;
import java.util.Deque;
import java.util.Iterator;
import java.util.NoSuchElementException;

public final class IteratorUtil {

    private IteratorUtil() {
    }

    public static <T> Iterator<T> getEmptyIterator() {
        return Collections.emptyIterator();
    }

    /** Walks the tree depth-first in pre-order, the root first. */
    public static <T> Iterator<T> getTreeIterator(Tree<T> tree) {
        return new Iterator<T>() {
            private final Deque<Iterator<? extends T>> stack = new ArrayDeque<>(
                    Collections.singleton(Collections.singleton(tree.getRoot()).iterator()));

            @Override
            public boolean hasNext() {
                while (!stack.isEmpty() && !stack.peek().hasNext()) {
                    stack.pop();
                }
                return !stack.isEmpty();
            }

            @Override
            public T next() {
                if (!hasNext()) {
                    throw new NoSuchElementException();
                }
                T node = stack.peek().next();
                stack.push(tree.getChildren(node));
                return node;
            }
        };
    }

    /** Yields only the elements of the source that accept admits. */
    public abstract static class FilterIterator<T> implements Iterator<T> {

        private final Iterator<? extends T> source;
        private T pending;
        private boolean hasPending;

        public FilterIterator(Iterator<? extends T> source) {
            this.source = source;
        }

        public abstract boolean accept(T element);

        @Override
        public boolean hasNext() {
            while (!hasPending && source.hasNext()) {
                T candidate = source.next();
                if (accept(candidate)) {
                    pending = candidate;
                    hasPending = true;
                }
            }
            return hasPending;
        }

        @Override
        public T next() {
            if (!hasNext()) {
                throw new NoSuchElementException();
            }
            hasPending = false;
            T result = pending;
            pending = null;
            return result;
        }
    }
}
