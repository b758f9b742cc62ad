// Stand-in for the outside module ln.imdb: the argument of the constructor that rebuilds an object
// from a snapshot (the stand-in keeps no snapshots).
package ln.imdb.snapshot.api;

public final class InstanceConstructorElement {
}
