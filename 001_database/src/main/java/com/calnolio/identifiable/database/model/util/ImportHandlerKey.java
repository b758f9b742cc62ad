package com.calnolio.identifiable.database.model.util;

/**
 * Marker interface for import handler keys.
 */
public interface ImportHandlerKey{

}
