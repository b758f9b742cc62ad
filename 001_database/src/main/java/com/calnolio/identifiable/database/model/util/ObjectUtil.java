package com.calnolio.identifiable.database.model.util;

import com.calnolio.identifiable.server.modelaccess.IllegalUserActionException;

import ln.base_data.Data;

import org.jetbrains.annotations.NotNull;

public final class ObjectUtil {

	/**
	 * Throws even when reached through reflection, so the class stays static-only.
	 */
	private ObjectUtil() {
		throw new AssertionError("snh: This class is not meant to be instantiated!");
	}


	/**
	 * Ensures that the provided object reference is non-null and not a NIL {@link Data} and returns the provided object reference,
	 * otherwise throws an {@link IllegalUserActionException} carrying the parameter trigger
	 * and the parameter message.
	 *
	 * @param obj the object reference to be validated
	 * @param trigger the data causing the exception
	 * @param message the error message to be presented to the user
	 * @return the object reference to be validated
	 */
	public static Object requireNonNull(final Object obj, @NotNull final Data trigger, final String message) {
		// A NIL Data counts as missing just like null.
		if (obj == null || (obj instanceof Data && ((Data)obj).isNIL())) {
			throw new IllegalUserActionException(trigger, message);
		} else {
			return obj;
		}
	}

	/**
	 * Same check, passing a null message.
	 */
	public static Object requireNonNull(Object object, @NotNull Data trigger) {
		return requireNonNull(object, trigger, null);
	}
}
