// Stand-in for the outside module ln.imdb: marks an object whose changes need write permission.
package ln.imdb.veto;

public interface RestrictedWriteAccess {
}
