// Stand-in for the outside module com.calnolio.base: a read-only set, as the dependency actor answers with.
package com.calnolio.base.collection.set;

import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashSet;

public interface ISet<T> extends Iterable<T> {

  int size();

  /** An unmodifiable copy of the elements, in their order. */
  static <T> ISet<T> copyOf(Collection<? extends T> elements) {
    final Collection<T> copy = Collections.unmodifiableSet(new LinkedHashSet<>(elements));
    return new ISet<>() {
      @Override
      public int size() {
        return copy.size();
      }

      @Override
      public Iterator<T> iterator() {
        return copy.iterator();
      }
    };
  }
}
