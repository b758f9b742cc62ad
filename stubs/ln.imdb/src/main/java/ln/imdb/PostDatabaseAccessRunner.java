// Stand-in for the outside module ln.imdb: work registered on an access, run when its body is done.
package ln.imdb;

public interface PostDatabaseAccessRunner {

    void run();
}
