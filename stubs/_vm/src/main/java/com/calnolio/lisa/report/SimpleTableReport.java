// Stand-in for the outside module _vm: a table of column titles and rows of cells (value, symbol, link).
package com.calnolio.lisa.report;

import java.util.ArrayList;
import java.util.List;

import ln.base_data.Data;
import ln.base_data.other.Symbol;

public final class SimpleTableReport {

  private final List<Data> columns = new ArrayList<>();
  private final List<Row> rows = new ArrayList<>();

  public void addLeftColumn(Data title) {
    columns.add(title);
  }

  public Row addRow() {
    final Row row = new Row();
    rows.add(row);
    return row;
  }

  public List<Data> getColumns() {
    return columns;
  }

  public List<Row> getRows() {
    return rows;
  }

  public static final class Row {

    private final List<Cell> cells = new ArrayList<>();

    public void addValue(Object value) {
      addValue(value, null, null);
    }

    public void addValue(Object value, Symbol symbol, String link) {
      cells.add(new Cell(value, symbol, link));
    }

    public List<Cell> getCells() {
      return cells;
    }
  }

  public record Cell(Object value, Symbol symbol, String link) {
  }
}
