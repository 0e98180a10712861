// Stand-in for the scheduler host's exception for an invalid request parameter.
package oracle.as.scheduler;

public class ValidationException extends Exception {

  public ValidationException(String message) {
    super(message);
  }

  public ValidationException(Throwable cause) {
    super(cause);
  }

  public ValidationException(String message, Throwable cause) {
    super(message, cause);
  }
}
