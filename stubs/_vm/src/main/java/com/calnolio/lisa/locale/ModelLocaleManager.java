// Stand-in for the outside module _vm: translates model names with the given service; there are no translations
// here, so the name comes back.
package com.calnolio.lisa.locale;

import java.util.function.UnaryOperator;

import ln.base_data.text.NameData;

public final class ModelLocaleManager {

  private static final ModelLocaleManager INSTANCE = new ModelLocaleManager();

  public static ModelLocaleManager getInstance() {
    return INSTANCE;
  }

  public NameData<?> translate(long oid, NameData<?> name, UnaryOperator<NameData<?>> translationService) {
    return translationService.apply(name);
  }
}
