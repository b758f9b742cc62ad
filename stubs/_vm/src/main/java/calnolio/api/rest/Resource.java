// Stand-in for the outside module _vm: an object reachable by a URI path.
package calnolio.api.rest;

import ln.base_data.uri.URIPath;

public interface Resource {

  URIPath getPath();
}
