// Stand-in for the scheduler host's exception for a job ended with a warning.
package oracle.as.scheduler;

public class ExecutionWarningException extends Exception {

  public ExecutionWarningException(String message) {
    super(message);
  }

  public ExecutionWarningException(Throwable cause) {
    super(cause);
  }

  public ExecutionWarningException(String message, Throwable cause) {
    super(message, cause);
  }
}
