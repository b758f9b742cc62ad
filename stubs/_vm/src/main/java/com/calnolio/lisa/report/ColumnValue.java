// Stand-in for the outside module _vm: one cell of a report row: its column (index and title path), whether the
// column is hidden, the value, its symbol and a link that is used only when linking is on.
package com.calnolio.lisa.report;

import ln.base_data.Data;
import ln.base_data.other.Symbol;

public final class ColumnValue {

  final byte column;
  final Data[] titlePath;
  final boolean hidden;
  final Object value;
  final Symbol symbol;
  final String link;

  public ColumnValue(byte column, Data[] titlePath, boolean hidden, Object value, Symbol symbol, String link, boolean linked) {
    this.column = column;
    this.titlePath = titlePath;
    this.hidden = hidden;
    this.value = value;
    this.symbol = symbol;
    this.link = linked ? link : null;
  }
}
