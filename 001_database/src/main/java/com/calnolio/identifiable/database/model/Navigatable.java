package com.calnolio.identifiable.database.model;

import com.calnolio.lisa.applicationframe.navigation.InternalNavigationPoint;
import com.calnolio.lisa.applicationframe.navigation.NavigationException;

/**
 * Identifiable that can build a navigation point for itself.
 */
public interface Navigatable extends Identifiable {

  /**
   * Creates navigation point for this object.
   *
   * @return navigation point
   */
  InternalNavigationPoint createNavigationPoint() throws NavigationException;
}
