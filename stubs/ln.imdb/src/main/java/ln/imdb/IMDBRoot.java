// Stand-in for the outside module ln.imdb: the root object of an IMDB's object graph.
package ln.imdb;

public interface IMDBRoot {
}
