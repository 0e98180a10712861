// Stand-in for the scheduler host's exception for a broken runtime constraint.
package oracle.as.scheduler;

public class ConstraintException extends Exception {

  public ConstraintException(String message) {
    super(message);
  }

  public ConstraintException(Throwable cause) {
    super(cause);
  }

  public ConstraintException(String message, Throwable cause) {
    super(message, cause);
  }
}
