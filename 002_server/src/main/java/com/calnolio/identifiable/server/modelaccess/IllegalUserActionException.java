/*
 * Unchecked exception for a rejected user action, built from message data given directly, supplied
 * lazily, or taken from another exception, with an optional error code and error object.
 */
package com.calnolio.identifiable.server.modelaccess;

import java.util.function.Supplier;

import ln.base_data.Data;
import ln.base_data.exception.LNException;
import ln.base_data.exception.LNRuntimeException;
import ln.base_lang.ErrorCodeOwner;
import ln.base_log.LoggingSuppressible;

import org.jetbrains.annotations.NotNull;

public class IllegalUserActionException extends LNRuntimeException implements LoggingSuppressible, ErrorCodeOwner {

    /**
     * Both stay null unless a constructor that takes an errorCode is used.
     */
    private String errorCode = null;
    private Object errorObject = null;

    public IllegalUserActionException(@NotNull Supplier<? extends Data> supplier, Exception parent) {
        // The supplier is called once, right here in the constructor.
        this(supplier.get(), parent);
    }

    public IllegalUserActionException(@NotNull Supplier<? extends Data> supplier, String errorCode) {
        this(supplier.get(), errorCode);
    }

    public IllegalUserActionException(@NotNull Data data, Exception parent) {
        super(data, parent);
    }

    public IllegalUserActionException(Exception parent) {
        super(LNException.getMessageDataFrom(parent), parent);
    }

    public IllegalUserActionException(Exception e, String errorCode) {
        // Only the message data of e is used; e is not attached as the cause.
        this(LNException.getMessageDataFrom(e), errorCode);
    }

    public IllegalUserActionException(@NotNull Supplier<? extends Data> supplier) {
        this(supplier.get());
    }

    public IllegalUserActionException(@NotNull Data data) {
        super(data);
    }

    public IllegalUserActionException(@NotNull Data data, String errorCode) {
        this(data, errorCode, null);
    }

    public IllegalUserActionException(@NotNull Data data, String errorCode, Object errorObject) {
        // Uses the data-only superclass constructor, so no cause is attached on this path.
        super(data);
        this.errorCode = errorCode;
        this.errorObject = errorObject;
    }

    @Override
    public String getErrorCode() {
        return errorCode;
    }

    @Override
    public Object getErrorObject() {
        return errorObject;
    }

}
