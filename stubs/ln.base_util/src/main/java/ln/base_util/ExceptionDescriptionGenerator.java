// Stand-in for the outside module ln.base_util: supplies the description of an exception on demand.
package ln.base_util;

@FunctionalInterface
public interface ExceptionDescriptionGenerator {

    String generateExceptionDescription();
}
