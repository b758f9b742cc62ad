// Stand-in for the outside module ln.base_lang: an object, usually an exception, that carries an error code and object.
package ln.base_lang;

public interface ErrorCodeOwner {

    String getErrorCode();

    Object getErrorObject();
}
