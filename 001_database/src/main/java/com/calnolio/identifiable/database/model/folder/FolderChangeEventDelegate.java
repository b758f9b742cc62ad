package com.calnolio.identifiable.database.model.folder;

import ln.base_data.text.NameData;

public interface FolderChangeEventDelegate {

    void createCreateEvent(Folder folder);

    void createEditEvent(Folder folder, NameData newNameData);

    void createKillEvent(Folder folder, NameData oldNameData);

    /**
     * element is the element that was moved into the folder.
     */
    void createMoveEvent(Folder folder, FolderElement element);
}
