// Stand-in for the outside module _vm: a software version of major, minor and service release.
package com.calnolio.lisa.util;

public record SoftwareVersion(int majorVersion, int minorVersion, int serviceRelease) {

  public int getMajorVersion() {
    return majorVersion;
  }

  public int getMinorVersion() {
    return minorVersion;
  }

  public int getServiceRelease() {
    return serviceRelease;
  }
}
