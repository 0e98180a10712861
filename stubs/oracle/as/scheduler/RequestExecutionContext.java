// Stand-in for the scheduler host's context of a running request.
package oracle.as.scheduler;

public class RequestExecutionContext {

  private final long requestId;
  private final String requestHandle;

  public RequestExecutionContext(long requestId, String requestHandle) {
    this.requestId = requestId;
    this.requestHandle = requestHandle;
  }

  public long getRequestId() {
    return requestId;
  }

  public String getRequestHandle() {
    return requestHandle;
  }
}
