package com.calnolio.identifiable.database.model.folder;

import ln.base_data.text.NameData;

public interface FolderChangeEventDelegate {

    void createCreateEvent(Folder folder);

    void createEditEvent(Folder folder, NameData oldNameData);

    void createKillEvent(Folder folder, NameData oldNameData);

    /**
     * oldParent is the parent the element had before the move.
     */
    void createMoveEvent(Folder folder, FolderElement oldParent);
}
