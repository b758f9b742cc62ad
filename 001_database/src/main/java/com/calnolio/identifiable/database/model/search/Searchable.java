package com.calnolio.identifiable.database.model.search;

import com.calnolio.identifiable.database.model.Identifiable;
import com.calnolio.lisa.util.SearchContext;

/**
 * classes implementing interface Searchable return an Identifiable for a given
 * search context
 */
public interface Searchable extends Identifiable {
	Identifiable search(SearchContext searchContext);
}
