// Stand-in for the outside module _vm: IDs of the row formats of folders.
package com.calnolio.lisa.util;

public final class Resources {

  public static final int FORMAT_FOLDER_1_BLUE = 1;
  public static final int FORMAT_FOLDER_4_STANDARD = 4;

  private Resources() {
  }
}
