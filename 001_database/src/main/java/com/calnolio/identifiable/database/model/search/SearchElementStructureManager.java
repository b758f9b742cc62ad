/*
 * Adapts trees of SearchElement objects to the generic SearchStructureManager, so the search
 * utility can walk them. Parent, children and matching are passed to the nodes themselves, while
 * getNode turns an IdentifiableView with a positive object ID into the matching SearchElement. The
 * root list is fixed at construction.
 */
package com.calnolio.identifiable.database.model.search;

import com.calnolio.identifiable.database.model.Identifiable;
import com.calnolio.identifiable.database.model.IdentifiableManager;
import com.calnolio.identifiable.shared.datamodel.IdentifiableView;
import com.calnolio.lisa.util.SearchContext;
import com.calnolio.lisa.util.search.SearchStructureManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import ln.base_locale.BaseLocaleManager;

public class SearchElementStructureManager implements SearchStructureManager<SearchElement> {

	/**
	 * Orders elements by name, using the locale-aware string comparison of BaseLocaleManager.
	 */
	public static Comparator<SearchElement> ALPHABETICAL_COMPARATOR = new Comparator<SearchElement>() {
		@Override
		public int compare(SearchElement o1, SearchElement o2) {
			return BaseLocaleManager.compareStrings(o1.getNameAsString(), o2.getNameAsString());
		}
	};

	private final List<SearchElement> rootNodes = new ArrayList<>();

	/**
	 * At least one root is required; the first argument comes first in the list, followed by the
	 * varargs in their given order.
	 */
	public SearchElementStructureManager(SearchElement rootNode, SearchElement... rootNodes) {
		this.rootNodes.add(rootNode);
		this.rootNodes.addAll(Arrays.asList(rootNodes));
	}

	@Override
	public SearchElement getNode(Object o, SearchElement parent) {
		// Any object that is not a view, or whose object ID is zero or negative, resolves to the
		// given parent. A view with a positive ID whose identifiable is not a SearchElement also
		// falls back to the parent.
		if (o instanceof IdentifiableView && ((IdentifiableView)o).getObjectID() > 0) {
			Identifiable identifiable = IdentifiableManager.current().getIdentifiableThrowRuntimeException(((IdentifiableView) o).getObjectID());
			return (identifiable instanceof SearchElement ? (SearchElement) identifiable : parent);
		}
		return parent;
	}

	@Override
	public SearchElement getParent(SearchElement o) {
		return o.getParent();
	}

	@Override
	public List<? extends SearchElement> getChildren(SearchElement o) {
		return o.getChildren();
	}

	@Override
	public boolean match(SearchContext searchContext, SearchElement o) {
		return o.match(searchContext);
	}

	/**
	 * Returns the internal list itself, so changes made by callers change this manager's roots.
	 */
	public List<SearchElement> getRootNodes() {
		return rootNodes;
	}
}
