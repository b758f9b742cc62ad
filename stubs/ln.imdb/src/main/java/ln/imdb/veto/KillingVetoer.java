// Stand-in for the outside module ln.imdb: an object that vetoes the killing of others, known by its
// URI, and keeps its veto registrations in step when it is changed or killed.
package ln.imdb.veto;

import ln.base_data.uri.URI;

public interface KillingVetoer {

    URI getIdentifier();

    void fireVetoerModified();

    void fireVetoerKilled();
}
