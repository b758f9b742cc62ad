package com.calnolio.identifiable.database.model.folder;

import ln.base_data.other.Symbol;
import ln.base_data.text.NameData;

/**
 * Setters for a folder's row format, symbol and name; setName's flag requests a unique name.
 */
public interface FolderProperties {
    void setRowFormatID(int rowFormatID);

    void setSymbol(Symbol symbol);

    boolean setName(NameData name, boolean determineUniqueName);
}
