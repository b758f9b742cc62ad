// Stand-in for the outside module ln.imdb: an access run through the database failed; the cause is
// what the access threw.
package ln.imdb;

public class DatabaseAccessException extends Exception {

    public DatabaseAccessException(Throwable cause) {
        super(cause);
    }
}
