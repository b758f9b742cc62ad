// Stand-in for the outside module _vm: an object shown with a symbol.
package com.calnolio.lisa.resources;

import ln.base_data.other.Symbol;

public interface SymbolOwner {

  Symbol getSymbol();
}
