// Stand-in for the messaging service's delivery status of a message.
package oracle.ucs.messaging.ws.types;

public class Status {

  private final StatusType type;

  public Status(StatusType type) {
    this.type = type;
  }

  public StatusType getType() {
    return type;
  }
}
