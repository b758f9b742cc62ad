/*
 * An Identifiable that holds one image: its raw bytes, width, height, caption and the
 * MediaDocumentImagePart objects tied to it, as a collection that must not be null.
 */
package com.calnolio.identifiable.database.model.util;

import com.calnolio.identifiable.database.model.Identifiable;
import com.calnolio.lisa.doc.embedded.MediaDocumentImagePart;

import java.util.Collection;

import org.jetbrains.annotations.NotNull;

public interface PersistentMediaDocumentImageHolder extends Identifiable {
	byte[] getImageData();

	int getImageWidth();

	int getImageHeight();

	@NotNull
	Collection<MediaDocumentImagePart> getMediaDocumentImageParts();

	String getImageCaption();
}
