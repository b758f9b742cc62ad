/*
 * Persistent identifiable that also exposes a short-valued identifier.
 */
package com.calnolio.identifiable.database.model;

import ln.imdb.Persistent;

@Persistent
public interface ShortIndexedIdentifiable extends Identifiable {

  short getShortID();
}
