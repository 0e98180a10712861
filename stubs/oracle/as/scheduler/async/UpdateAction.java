// Stand-in for the scheduler host's result of a status event handed to an asynchronous job.
package oracle.as.scheduler.async;

public class UpdateAction {

  private final AsyncStatus status;
  private final String payload;
  private final Throwable throwable;

  public UpdateAction(AsyncStatus status, String payload) {
    this(status, payload, null);
  }

  public UpdateAction(AsyncStatus status, String payload, Throwable throwable) {
    this.status = status;
    this.payload = payload;
    this.throwable = throwable;
  }

  public AsyncStatus getStatus() {
    return status;
  }

  public String getPayload() {
    return payload;
  }

  public Throwable getThrowable() {
    return throwable;
  }
}
