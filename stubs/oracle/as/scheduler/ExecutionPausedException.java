// Stand-in for the scheduler host's exception for a job paused.
package oracle.as.scheduler;

public class ExecutionPausedException extends Exception {

  public ExecutionPausedException(String message) {
    super(message);
  }

  public ExecutionPausedException(Throwable cause) {
    super(cause);
  }

  public ExecutionPausedException(String message, Throwable cause) {
    super(message, cause);
  }
}
