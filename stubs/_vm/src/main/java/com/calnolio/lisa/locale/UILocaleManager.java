// Stand-in for the outside module _vm: the user interface's translation service, which translates nothing.
package com.calnolio.lisa.locale;

import java.util.function.UnaryOperator;

import ln.base_data.text.NameData;

public final class UILocaleManager {

  private UILocaleManager() {
  }

  public static UnaryOperator<NameData<?>> getTranslationService() {
    return UnaryOperator.identity();
  }
}
