package com.calnolio.identifiable.shared.datamodel;

import ln.base_data.text.NameData;
import ln.base_data.uri.URIPath;

import org.jetbrains.annotations.NotNull;

/**
 * What a viewer gets to see of an identifiable: its object ID, name, class name and URI path.
 */
public class IdentifiableView {

    private final long objectID;
    private final NameData<?> nameData;
    private final String className;
    private final URIPath uriPath;

    public IdentifiableView(long objectID, @NotNull NameData<?> nameData, @NotNull String className, @NotNull URIPath uriPath) {
        this.objectID = objectID;
        this.nameData = nameData;
        this.className = className;
        this.uriPath = uriPath;
    }

    public long getObjectID() {
        return objectID;
    }

    public NameData<?> getNameData() {
        return nameData;
    }

    public String getClassName() {
        return className;
    }

    public URIPath getURIPath() {
        return uriPath;
    }
}
