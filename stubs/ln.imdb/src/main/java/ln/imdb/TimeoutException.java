// Stand-in for the outside module ln.imdb: a request that did not finish in time (declared by
// Database.executeParallelAndWait; the synchronous stand-in never times out).
package ln.imdb;

public class TimeoutException extends Exception {
}
