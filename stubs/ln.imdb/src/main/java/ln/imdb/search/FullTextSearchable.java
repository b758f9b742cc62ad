// Stand-in for the outside module ln.imdb: marks an object fed to the full-text index.
package ln.imdb.search;

public interface FullTextSearchable {
}
