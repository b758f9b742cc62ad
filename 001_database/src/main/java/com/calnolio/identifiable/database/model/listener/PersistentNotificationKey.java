package com.calnolio.identifiable.database.model.listener;

import com.calnolio.identifiable.database.model.Indexable;

import ln.imdb.Persistent;

/**
 * An object that listeners can register for in order to be notified about its changes.
 *
 * @see PersistentListener
 */
@Persistent
public interface PersistentNotificationKey extends Indexable {
}
