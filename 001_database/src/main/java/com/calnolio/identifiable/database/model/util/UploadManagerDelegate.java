package com.calnolio.identifiable.database.model.util;

import com.calnolio.identifiable.server.modelaccess.IllegalUserActionException;

import ln.imdb.Persistent;

import org.jetbrains.annotations.NotNull;

/**
 * Object wrapping implementation specific methods for validating uploads for persistent media documents.
 */
@Persistent
public interface UploadManagerDelegate {
	/**
	 * Validates an upload for a persistent media document.
	 *
	 * @param uploadRequestId the upload request identifier
	 * @throws IllegalUserActionException when validation failed
	 */
	void validateUploadForPersistentMediaDocument(@NotNull String uploadRequestId)
																		throws IllegalUserActionException;

	/**
	 * Checks if an upload is valid for a persistent media document.
	 *
	 * @param uploadRequestId the upload request identifier
	 * @return true when validation succeeded otherwise false
	 */
	boolean isUploadValidForPersistentMediaDocument(@NotNull String uploadRequestId);
}
