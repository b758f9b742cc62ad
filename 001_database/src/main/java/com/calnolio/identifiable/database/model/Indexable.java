/*
 * Persistent contract for objects that report whether a given model root still holds them.
 */
package com.calnolio.identifiable.database.model;

import ln.imdb.Persistent;

@Persistent
public interface Indexable {

  boolean isDeleted(AbstractModelRoot modelRoot);
}
