// Stand-in for the outside module _vm: collects rows of column values and fills a report with them, one column
// per column index in ascending order, titled by the last element of its title path.
package com.calnolio.lisa.report;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeMap;

public final class ColumnValueHandler {

  private final List<ColumnValue[]> rows = new ArrayList<>();

  public void addColumnValues(ColumnValue[] row) {
    rows.add(row.clone());
  }

  public void fill(SimpleTableReport report, boolean withTitles) {
    final TreeMap<Byte, ColumnValue> columns = new TreeMap<>();
    rows.forEach(row -> Arrays.stream(row).filter(v -> !v.hidden).forEach(v -> columns.putIfAbsent(v.column, v)));
    if (withTitles)
      columns.values().forEach(v -> report.addLeftColumn(v.titlePath[v.titlePath.length - 1]));
    for (ColumnValue[] values : rows) {
      final SimpleTableReport.Row row = report.addRow();
      for (byte column : columns.keySet()) {
        final ColumnValue value = Arrays.stream(values).filter(v -> v.column == column).findFirst().orElse(null);
        if (value == null)
          row.addValue(null);
        else
          row.addValue(value.value, value.symbol, value.link);
      }
    }
  }
}
