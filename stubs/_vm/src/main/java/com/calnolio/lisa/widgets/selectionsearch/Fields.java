// Stand-in for the outside module _vm: names of the fields of a full-text index.
package com.calnolio.lisa.widgets.selectionsearch;

public enum Fields {
  OID
}
