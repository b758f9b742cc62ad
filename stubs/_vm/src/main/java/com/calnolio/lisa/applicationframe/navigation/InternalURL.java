// Stand-in for the outside module _vm: an application-internal URL of an object, "internal:/object/<oid>".
package com.calnolio.lisa.applicationframe.navigation;

public final class InternalURL {

  private final String path;

  private InternalURL(String path) {
    this.path = path;
  }

  public static InternalURL create(long oid) {
    return new InternalURL("/object/" + oid);
  }

  /** The URL, with or without the "internal:" scheme. */
  public String toInternalForm(boolean withScheme) {
    return withScheme ? "internal:" + path : path;
  }

  @Override
  public String toString() {
    return toInternalForm(true);
  }

  @Override
  public boolean equals(Object o) {
    return o instanceof InternalURL && ((InternalURL) o).path.equals(path);
  }

  @Override
  public int hashCode() {
    return path.hashCode();
  }
}
