// Stand-in for the scheduler host's exception for an unknown request.
package oracle.as.scheduler;

public class NotFoundException extends Exception {

  public NotFoundException(String message) {
    super(message);
  }

  public NotFoundException(Throwable cause) {
    super(cause);
  }

  public NotFoundException(String message, Throwable cause) {
    super(message, cause);
  }
}
