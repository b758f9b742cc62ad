/*
 * Plugs the example types into AbstractIdentifiableFolder through its hooks: write permission,
 * notification key, navigation point, the XML of each child, validation of a new child, rebuilding
 * children from XML, and copying. Only ExampleFolder and ExampleElement instances pass validate.
 * On copy, a new folder is built through the private copy constructor, and only ExampleElement
 * children count as copyable.
 */
package com.calnolio.identifiable.example;

import com.calnolio.identifiable.database.model.folder.AbstractIdentifiableFolder;
import com.calnolio.identifiable.database.model.folder.FolderElement;
import com.calnolio.identifiable.server.modelaccess.IllegalUserActionException;
import com.calnolio.identifiable.shared.notification.NotificationKey;
import com.calnolio.identifiable.database.notification.ClassNotificationKey;
import com.calnolio.lisa.applicationframe.navigation.InternalNavigationPoint;
import com.calnolio.lisa.applicationframe.navigation.InternalURL;
import com.calnolio.lisa.help.HelpID;

import java.util.Set;

import ln.base_data.i18n.UIText;
import ln.base_data.permission.Permission;
import ln.base_data.text.NameData;
import ln.xml.LNElement;

/**
 * A folder of the example application. It holds subfolders and {@link ExampleElement}s, and is
 * writable for users with the {@link #WRITE} permission.
 */
public class ExampleFolder extends AbstractIdentifiableFolder {

    /**
     * ExampleModelRoot grants it through grantPermission, as Example.openModel does.
     */
    public static final Permission WRITE = new Permission("folder.write");

    public ExampleFolder(NameData nameData) {
        super(nameData);
    }

    public ExampleFolder(LNElement element) {
        super(element);
    }

    private ExampleFolder(ExampleFolder original) {
        super(original);
    }

    @Override
    public Set<Permission> getWriteAccessPermissions() {
        return Set.of(WRITE);
    }

    @Override
    public NotificationKey getNotificationKey() {
        // The key is built from the class name, so every ExampleFolder yields an equal key.
        return new ClassNotificationKey(ExampleFolder.class.getName());
    }

    @Override
    public InternalNavigationPoint createNavigationPoint() {
        return new InternalNavigationPoint(InternalURL.create(getObjectID()));
    }

    @Override
    protected void enrichChildXMLElement(LNElement parent, FolderElement child) {
        // Records the child's simple class name, such as "ExampleElement" or "ExampleFolder".
        parent.setAttribute("elementClassName", child.getClass().getSimpleName());
    }

    @Override
    protected void validate(FolderElement newChild) throws IllegalUserActionException {
        // Subclasses of either type pass too; anything else is refused with a message whose %1 is
        // the child's name.
        if (!(newChild instanceof ExampleFolder || newChild instanceof ExampleElement)) {
            throw new IllegalUserActionException(UIText.textDE("'%1' kann nicht in einem Ordner liegen.")
                    .param("%1", newChild.getNameData()).build());
        }
    }

    @Override
    protected FolderElement createChildByXMLElement(LNElement parent) {
        // Each child read from XML is built as an ExampleElement from its LNElement.
        return new ExampleElement(parent);
    }

    @Override
    protected ExampleFolder createFolderCopy() {
        return new ExampleFolder(this);
    }

    @Override
    protected boolean isChildElementCopyable(FolderElement child) {
        return child instanceof ExampleElement;
    }

    @Override
    protected HelpID getFolderElementHelpID() {
        return new HelpID("example.folder");
    }

    @Override
    protected int getRootFolderListIndex() {
        // Folders without a parent get list index 0.
        return 0;
    }
}
