/*
 * Collects validatable objects through add, then is told whether the database access committed or
 * aborted; on abort it does nothing unless overridden.
 */
package com.calnolio.identifiable.server.modelaccess;

import com.calnolio.identifiable.shared.datamodel.EventCallbackValidatable;

public interface EventCallback {

    void databaseAccessCommitted();

    default void databaseAccessAborted() {
    }

    void add(EventCallbackValidatable validatable);

    boolean isEmpty();

    /**
     * Event Callback für identifiable Objekte
     *
     * @param identifiable - Betroffene Objekte
     */
    void updateCompleted(EventCallbackValidatable identifiable);
}
