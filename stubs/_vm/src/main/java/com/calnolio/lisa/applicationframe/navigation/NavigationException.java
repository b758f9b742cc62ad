// Stand-in for the outside module _vm: a navigation point could not be built.
package com.calnolio.lisa.applicationframe.navigation;

public class NavigationException extends Exception {

  public NavigationException(String message) {
    super(message);
  }
}
