/*
 * Adds extra names to be managed besides the optional primary name.
 */
package com.calnolio.identifiable.database.model;

import java.util.Set;

public interface MultiManagedNameIdentifiable extends ManagedNameIdentifiable {

  Set<String> getAdditionalNamesToManage();
}
