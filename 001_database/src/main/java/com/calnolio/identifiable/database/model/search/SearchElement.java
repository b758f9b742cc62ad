/*
 * A node of a searchable tree of Identifiable objects: each node can test itself against a
 * SearchContext and links to an optional parent and its children, which must not be null.
 */
package com.calnolio.identifiable.database.model.search;

import com.calnolio.identifiable.database.model.Identifiable;
import com.calnolio.lisa.util.SearchContext;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface SearchElement extends Identifiable {
	boolean match(@NotNull SearchContext context);

	@Nullable
	SearchElement getParent();

	@NotNull
	List<? extends SearchElement> getChildren();
}
