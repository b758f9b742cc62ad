// Stand-in for the outside module ln.imdb: a request the database cannot serve (e.g. unknown IMDB ID).
package ln.imdb;

public class DatabaseException extends Exception {

    public DatabaseException(String message) {
        super(message);
    }
}
