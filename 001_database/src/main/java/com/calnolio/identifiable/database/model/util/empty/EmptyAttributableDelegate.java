/*
 * Implements attribute handling for identifiables that have no attributes. Every check answers
 * false, updates report no change, and name queries return either the passed NameData or the
 * identifiable's current one. The name type is fixed to Name.TYPE.
 */
package com.calnolio.identifiable.database.model.util.empty;

import com.calnolio.identifiable.database.model.Identifiable;
import com.calnolio.identifiable.database.model.folder.Folder;
import com.calnolio.identifiable.database.model.util.AttributableDelegate;
import com.calnolio.identifiable.database.model.util.PersistentMediaDocument;
import com.calnolio.lisa.util.SearchContext;

import ln.base_data.i18n.NameAndAttributes;
import ln.base_data.text.Name;
import ln.base_data.text.NameData;

import org.jetbrains.annotations.NotNull;

public class EmptyAttributableDelegate implements AttributableDelegate {
    /**
     * False for every identifiable.
     */
    @Override
    public boolean isAttributable(@NotNull Identifiable identifiable) {
        return false;
    }

    @Override
    public NameData getNameData(@NotNull Identifiable user, @NotNull NameData name) {
        return name;
    }

    /**
     * Ignores the given string and returns the user's stored NameData, so detecting a name never
     * yields anything new.
     */
    @Override
    public NameData detectNameData(@NotNull Identifiable user, @NotNull String name) {
        return user.getNameData();
    }

    @Override
    public NameData extractNameData(@NotNull Identifiable identifiable, @NotNull NameData name) {
        return name;
    }

    /**
     * False signals that nothing was updated; the name and attributes passed in are discarded.
     */
    @Override
    public boolean updateAttributes(@NotNull Identifiable identifiable, @NotNull NameAndAttributes nameAndAttributes) {
        return false;
    }

    /**
     * The passed nameData is ignored; the identifiable's current name comes back unchanged.
     */
    @Override
    public NameData updateAttributeName(@NotNull Identifiable identifiable, @NotNull NameData nameData) {
        return identifiable.getNameData();
    }

    @Override
    public boolean hasModelLocaleAttributes(@NotNull Identifiable identifiable) {
        return false;
    }

    /**
     * Name.TYPE for every identifiable, with no inspection of the object.
     */
    @Override
    public NameData.NameDataType getNameDataType(@NotNull Identifiable identifiable) {
        return Name.TYPE;
    }

    /**
     * False for any context, folder and document, including null arguments, so nothing is ever
     * matched by attributes through this delegate.
     */
    @Override
    public boolean contextMatchesAttributable(SearchContext context, Folder folder,
                                              PersistentMediaDocument document) {
        return false;
    }
}
