// Stand-in for the messaging service's address: a channel type and a value.
package oracle.ucs.messaging.ws.types;

public class Address {

  private final String type;
  private final String value;

  public Address(String type, String value) {
    this.type = type;
    this.value = value;
  }

  /** {@code TYPE:value}. */
  @Override
  public String toString() {
    return type + ":" + value;
  }
}
