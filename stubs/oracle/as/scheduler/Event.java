// Stand-in for the scheduler host's published request event.
package oracle.as.scheduler;

public class Event {

  private final String name;
  private final long requestId;

  public Event(String name, long requestId) {
    this.name = name;
    this.requestId = requestId;
  }

  public String getName() {
    return name;
  }

  public long getRequestId() {
    return requestId;
  }
}
