// Stand-in for the outside module _vm: a place in the application to navigate to, given by its internal URL.
package com.calnolio.lisa.applicationframe.navigation;

public final class InternalNavigationPoint {

  private final InternalURL url;

  public InternalNavigationPoint(InternalURL url) {
    this.url = url;
  }

  public InternalURL getInternalURL() {
    return url;
  }
}
