// Stand-in for the scheduler host's exception for a job ended in error.
package oracle.as.scheduler;

public class ExecutionErrorException extends Exception {

  public ExecutionErrorException(String message) {
    super(message);
  }

  public ExecutionErrorException(Throwable cause) {
    super(cause);
  }

  public ExecutionErrorException(String message, Throwable cause) {
    super(message, cause);
  }
}
