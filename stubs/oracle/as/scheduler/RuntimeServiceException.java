// Stand-in for the scheduler host's exception for a runtime service failure.
package oracle.as.scheduler;

public class RuntimeServiceException extends Exception {

  public RuntimeServiceException(String message) {
    super(message);
  }

  public RuntimeServiceException(Throwable cause) {
    super(cause);
  }

  public RuntimeServiceException(String message, Throwable cause) {
    super(message, cause);
  }
}
