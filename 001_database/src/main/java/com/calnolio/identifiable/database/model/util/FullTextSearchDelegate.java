package com.calnolio.identifiable.database.model.util;

import com.calnolio.identifiable.database.model.DefaultIdentifiable;
import com.calnolio.identifiable.database.model.Identifiable;

import java.util.List;
import java.util.Map;

import ln.base_data.Data;
import ln.imdb.search.LNField;

import org.jetbrains.annotations.NotNull;

/**
 * Object wrapping implementation specific methods aiding {@link Identifiable}s to take part in full text search.
 */
public interface FullTextSearchDelegate {
	/**
	 * Fills the list specified by parameter fs with all needed infos from object.
	 *
	 * @param fs holds the LNFields needed to index the object specified by parameter self
	 * @param self the {@link Identifiable} indexing will be applied for
	 */
	void fillIndexable(@NotNull List<LNField> fs, @NotNull Identifiable self);

	/**
	 * Must not return null, unlike fillIndexable, which fills a list supplied by the caller.
	 */
	@NotNull LNField getUniqueField(@NotNull Identifiable self);

	/**
	 * Takes a DefaultIdentifiable rather than the Identifiable the other methods accept; the map
	 * must not be null.
	 */
	@NotNull
	Map<String, Data> getFacets(@NotNull DefaultIdentifiable self);

	/**
	 * Add object to be deleted from search index.
	 *
	 * @param self the {@link Identifiable} to delete from the search index
	 */
	void addObjectToDeleteFromIndex(@NotNull Identifiable self);
}
