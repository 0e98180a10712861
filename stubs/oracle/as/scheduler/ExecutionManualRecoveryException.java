// Stand-in for the scheduler host's exception for a job needs manual recovery.
package oracle.as.scheduler;

public class ExecutionManualRecoveryException extends Exception {

  public ExecutionManualRecoveryException(String message) {
    super(message);
  }

  public ExecutionManualRecoveryException(Throwable cause) {
    super(cause);
  }

  public ExecutionManualRecoveryException(String message, Throwable cause) {
    super(message, cause);
  }
}
