// Stand-in for the outside module ln.imdb: marks a type whose instances the database stores.
package ln.imdb;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface Persistent {
}
