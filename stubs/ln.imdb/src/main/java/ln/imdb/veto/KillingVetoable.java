// Stand-in for the outside module ln.imdb: an object whose killing vetoers can forbid; vetoes refer
// to it by its URI.
package ln.imdb.veto;

import ln.base_data.uri.URI;

public interface KillingVetoable {

    URI getIdentifier();
}
