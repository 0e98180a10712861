// Stand-in for the scheduler host's result of a request handler.
package oracle.as.scheduler;

public class HandlerAction {

  private final HandlerStatus status;
  private final String message;
  private final Throwable throwable;

  public HandlerAction(HandlerStatus status) {
    this(status, null, null);
  }

  public HandlerAction(HandlerStatus status, String message, Throwable throwable) {
    this.status = status;
    this.message = message;
    this.throwable = throwable;
  }

  public HandlerStatus getStatus() {
    return status;
  }

  public String getMessage() {
    return message;
  }

  public Throwable getThrowable() {
    return throwable;
  }
}
