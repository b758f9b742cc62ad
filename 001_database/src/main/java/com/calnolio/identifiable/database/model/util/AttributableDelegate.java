package com.calnolio.identifiable.database.model.util;

import com.calnolio.identifiable.database.model.Identifiable;
import com.calnolio.identifiable.database.model.folder.Folder;
import com.calnolio.lisa.util.SearchContext;

import ln.base_data.i18n.NameAndAttributes;
import ln.base_data.text.NameData;

import org.jetbrains.annotations.NotNull;

/**
 * Object wrapping implementation specific methods aiding {@link Identifiable}s to become attributables.
 */
public interface AttributableDelegate {
	/**
	 * Checks if an {@link Identifiable} is an attributable.
	 *
	 * @param self the {@link Identifiable}
	 * @return true if so, false otherwise
	 */
	boolean isAttributable(@NotNull Identifiable self);

	/**
	 * Read name and name attributes from an {@link Identifiable}
	 *
	 * @param self the {@link Identifiable}
	 * @param nameData the given {@link NameData}
	 * @return a {@link NameData} object holding the name and its attributes
	 */
	NameData getNameData(@NotNull Identifiable self, @NotNull NameData nameData);

	/**
	 * Detect name and name attributes in a given content
	 *
	 * @param self the {@link Identifiable}
	 * @param content to search for potential name and name attributes
	 * @return a {@link NameData} object holding the detected name and its attributes
	 */
	NameData detectNameData(@NotNull Identifiable self, @NotNull String content);

	/**
	 * Extract name and name attributes from structured data sent as a {@link NameData} object
	 *
	 * @param self the {@link Identifiable}
	 * @param value structured data sent as a {@link NameData} object
	 * @return a {@link NameData} object holding the name and its attributes
	 */
	NameData extractNameData(@NotNull Identifiable self, @NotNull NameData value);

	/**
	 * Update name and attributes of an {@link Identifiable}
	 *
	 * @param self the {@link Identifiable}
	 * @param value structured data sent as a {@link NameAndAttributes} object
	 * @return true if updated attributes, otherwise false
	 */
	boolean updateAttributes(@NotNull Identifiable self, @NotNull NameAndAttributes value);

	/**
	 * Updates name and name attributes
	 *
	 * @param self the {@link Identifiable}
	 * @param oldNameData existing {@link NameData} object
	 * @return the resulting {@link NameData} object
	 */
	NameData updateAttributeName(@NotNull Identifiable self, @NotNull NameData oldNameData);

	/**
	 * Check if an {@link Identifiable} has model locale attributes
	 *
	 * @param self the {@link Identifiable}
	 * @return true if so, otherwise false
	 */
	boolean hasModelLocaleAttributes(@NotNull Identifiable self);

	/**
	 * Get name data type supported by an {@link Identifiable} which is an attributable
	 *
	 * @param self the {@link Identifiable}
	 * @return {@link NameData.NameDataType} enum
	 */
	NameData.NameDataType getNameDataType(@NotNull Identifiable self);

	/**
	 * Unlike the other methods, this takes no self, and its parameters carry no nullness
	 * annotations.
	 */
	boolean contextMatchesAttributable(SearchContext ctx, Folder folder, PersistentMediaDocument document);
}
