// Stand-in for the scheduler host's exception for a job was cancelled.
package oracle.as.scheduler;

public class ExecutionCancelledException extends Exception {

  public ExecutionCancelledException(String message) {
    super(message);
  }

  public ExecutionCancelledException(Throwable cause) {
    super(cause);
  }

  public ExecutionCancelledException(String message, Throwable cause) {
    super(message, cause);
  }
}
