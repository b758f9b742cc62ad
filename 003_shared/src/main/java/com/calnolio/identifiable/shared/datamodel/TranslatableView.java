package com.calnolio.identifiable.shared.datamodel;

import ln.base_data.text.NameData;

import org.jetbrains.annotations.NotNull;

/**
 * A name a viewer shows in the user's language; the object ID lets it find the translation kept
 * for that object.
 */
public class TranslatableView {

    private final NameData<?> nameData;
    private final long objectID;

    public TranslatableView(@NotNull NameData<?> nameData, long objectID) {
        this.nameData = nameData;
        this.objectID = objectID;
    }
}
