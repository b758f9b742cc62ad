// Stand-in for the outside module ln.xml: thrown when encoded text cannot be decoded into the expected data.
package ln.base_encode;

public class DecodingException extends Exception {

    public DecodingException(String message, Throwable cause) {
        super(message, cause);
    }
}
