package com.calnolio.identifiable.database.model;

import ln.imdb.Persistent;

/**
 * Interface for {@link Identifiable} instances that have byte IDs instead of long IDs.
 * 
 * The ID 0 represents no valid object.
 */
@Persistent
public interface ByteIndexedIdentifiable extends Identifiable {
	
	/**
	 * Return the byte ID of this instance.
	 */
	byte getByteID();
	
}
