// Stand-in for the outside module _vm: an object whose displayed name the skin decides.
package calnolio.api.rest;

import ln.base_data.text.Name;
import ln.base_data.text.NameData;

public interface Skinnable {

  Name getName();

  NameData<?> getNameData();
}
