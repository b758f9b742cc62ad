/*
 * Gives access to an object's DescriptionSupport, which must not be null.
 */
package com.calnolio.identifiable.database.model.util;

import org.jetbrains.annotations.NotNull;

public interface DescriptionSupportHolder {

	@NotNull
	DescriptionSupport getDescriptionSupport();
}
