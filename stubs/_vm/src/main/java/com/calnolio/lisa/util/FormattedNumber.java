// Stand-in for the outside module _vm: a number formatted the German way with the given decimals, grouped or not.
package com.calnolio.lisa.util;

import java.util.Locale;

import ln.base_data.Data;
import ln.base_data.text.Text;

public final class FormattedNumber {

  private final String formatted;

  public FormattedNumber(double value, int decimals, boolean grouped) {
    formatted = String.format(Locale.GERMAN, "%" + (grouped ? "," : "") + "." + decimals + "f", value);
  }

  public Data toData() {
    return Text.valueOf(formatted);
  }
}
