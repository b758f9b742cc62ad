/*
 * Receives the ModelEvents passed to schedule; how and when each event is handled is left to
 * implementations.
 */
package com.calnolio.identifiable.database.model.util;

import com.calnolio.identifiable.database.notification.ModelEvent;

import org.jetbrains.annotations.NotNull;

public interface NotificationHandlerDelegate {
	void schedule(@NotNull ModelEvent event);
}
