// Stand-in for the outside module ln.imdb: the argument of the constructor that rebuilds an object
// from the transaction log (the stand-in keeps no log).
package ln.imdb.persistent;

public final class LogConstructorElement {
}
