// Stand-in for the outside module _vm: gives a skinnable's displayed name; with no skin, the global name of its
// name data.
package calnolio.api.rest.imdb;

import calnolio.api.rest.Skinnable;

import ln.base_data.text.Name;

public class SkinManager {

  public Name getNameFor(Skinnable skinnable) {
    return skinnable.getNameData().getGlobalName();
  }
}
