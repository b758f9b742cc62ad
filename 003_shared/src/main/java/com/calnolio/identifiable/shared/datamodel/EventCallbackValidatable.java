package com.calnolio.identifiable.shared.datamodel;

/**
 * An object an event callback collects during a database access and reports as updated once the
 * access has completed.
 */
public interface EventCallbackValidatable {
}
