// Stand-in for the outside module _vm: a search for a text; a text matches if it contains it, ignoring case.
package com.calnolio.lisa.util;

import java.util.Locale;

public final class SearchContext {

  private final String searchText;

  public SearchContext(String searchText) {
    this.searchText = searchText.toLowerCase(Locale.ROOT);
  }

  public boolean matches(String text) {
    return text != null && text.toLowerCase(Locale.ROOT).contains(searchText);
  }
}
