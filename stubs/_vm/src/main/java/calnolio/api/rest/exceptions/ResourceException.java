// Stand-in for the outside module _vm: a resource could not be loaded as asked.
package calnolio.api.rest.exceptions;

public class ResourceException extends Exception {

  public ResourceException(String message) {
    super(message);
  }
}
