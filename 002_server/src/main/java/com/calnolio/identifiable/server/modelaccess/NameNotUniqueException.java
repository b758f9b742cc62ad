/*
 * Checked exception for a name that is not unique, created without a message or with the given
 * message data.
 */
package com.calnolio.identifiable.server.modelaccess;

import ln.base_data.Data;
import ln.base_data.exception.LNCheckedException;

import org.jetbrains.annotations.NotNull;

public class NameNotUniqueException extends LNCheckedException {

    public NameNotUniqueException() {
        super();
    }

    public NameNotUniqueException(@NotNull Data data) {
        super(data);
    }
}
