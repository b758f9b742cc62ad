// Stand-in for the outside module _vm: how a search walks a tree of nodes and matches each.
package com.calnolio.lisa.util.search;

import com.calnolio.lisa.util.SearchContext;

import java.util.List;

public interface SearchStructureManager<T> {

  T getNode(Object o, T parent);

  T getParent(T node);

  List<? extends T> getChildren(T node);

  boolean match(SearchContext searchContext, T node);
}
