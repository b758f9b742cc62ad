// Stand-in for the outside module ln.imdb: the set of IMDBs, found by their ID; runs an access on
// another IMDB for a caller that waits for its result.
package ln.imdb;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import ln.base_data.num.Int32;

public class Database {

    private final Map<Int32, IMDB> imdbs = new ConcurrentHashMap<>();

    void register(IMDB imdb) {
        if (imdbs.putIfAbsent(imdb.getID(), imdb) != null) {
            throw new IllegalArgumentException("IMDB " + imdb.getID() + " exists already");
        }
    }

    /** Runs the access on the request's IMDB in the calling thread and returns its result. */
    public Object executeParallelAndWait(ParallelRequest request) throws DatabaseException, TimeoutException, DatabaseAccessException {
        IMDB imdb = imdbs.get(request.imdbID);
        if (imdb == null) {
            throw new DatabaseException("no IMDB with ID " + request.imdbID);
        }
        try {
            return imdb.run(request.access);
        } catch (Exception e) {
            throw new DatabaseAccessException(e);
        }
    }
}
