package com.calnolio.identifiable.database.model.listener;

/**
 * A subject of a {@link PersistentListener}
 *
 */
@SuppressWarnings("EqualsAndHashcode")
public interface PersistentListenerSubject extends PersistentNotificationKey {
}
