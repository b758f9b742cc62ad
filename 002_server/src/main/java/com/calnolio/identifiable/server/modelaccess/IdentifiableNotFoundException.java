/*
 * Checked exception for an object ID with no matching object. It carries a German user text, a
 * fixed error code and the ID as its error object, and it can convert into a nested unchecked
 * counterpart.
 */
package com.calnolio.identifiable.server.modelaccess;

import ln.base_data.Data;
import ln.base_data.exception.LNCheckedException;
import ln.base_data.exception.LNException;
import ln.base_data.exception.LNRuntimeException;
import ln.base_data.i18n.UIText;
import ln.base_lang.ErrorCodeOwner;

import org.jetbrains.annotations.NotNull;

public class IdentifiableNotFoundException extends LNCheckedException implements ErrorCodeOwner {

    private final long objectId;

    public IdentifiableNotFoundException(long objectID) {
        // The ID replaces the %1 placeholder in the message text.
        super(UIText.textDE("Objekt mit der ObjectID %1 nicht gefunden.").param("%1", objectID).build());
        this.objectId = objectID;
    }

    @Override
    public String getErrorCode() {
        return "IdentifiableNotFound";
    }

    @Override
    public Object getErrorObject() {
        return objectId;
    }

    @Override
    public LNRuntimeException getRuntimeException() {
        // Copies this exception's message data and keeps this exception as the cause.
        return new IdentifiableNotFoundRuntimeException(LNException.getMessageDataFrom(this), this);
    }

    public static class IdentifiableNotFoundRuntimeException extends LNRuntimeException {
        IdentifiableNotFoundRuntimeException(@NotNull Data data, IdentifiableNotFoundException e) {
            super(data, e);
        }

    }
}
