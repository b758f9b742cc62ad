// Stand-in for the outside module ln.imdb: an access to run on the IMDB with the given ID.
package ln.imdb;

import ln.base_data.num.Int32;

public final class ParallelRequest {

    final Int32 imdbID;
    final DatabaseAccess access;

    public ParallelRequest(Int32 imdbID, DatabaseAccess access) {
        this.imdbID = imdbID;
        this.access = access;
    }
}
