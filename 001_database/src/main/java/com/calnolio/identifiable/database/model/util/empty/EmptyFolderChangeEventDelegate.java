/*
 * Accepts folder create, edit, kill and move notifications and discards them, so folder changes
 * produce no events.
 */
package com.calnolio.identifiable.database.model.util.empty;

import com.calnolio.identifiable.database.model.folder.Folder;
import com.calnolio.identifiable.database.model.folder.FolderChangeEventDelegate;
import com.calnolio.identifiable.database.model.folder.FolderElement;

import ln.base_data.text.NameData;

/**
 * Empty implementation for change events when dealing with folders.
 */
public class EmptyFolderChangeEventDelegate implements FolderChangeEventDelegate {

    /**
     * Each method body is empty: no exception, no side effect, whatever arguments arrive.
     */
    @Override
    public void createCreateEvent(Folder folder) {
    }

    @Override
    public void createEditEvent(Folder folder, NameData name) {
    }

    @Override
    public void createKillEvent(Folder folder, NameData name) {
    }

    @Override
    public void createMoveEvent(Folder folder, FolderElement element) {
    }
}
