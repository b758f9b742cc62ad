// Stand-in for the outside module ln.imdb: the module ID used as first path segment of object URIs.
package ln.imdb;

public final class ModuleIMDB {

    public static final String BASE_MODULE_ID_STRING = "ln.imdb";

    private ModuleIMDB() {
    }
}
