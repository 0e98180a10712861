// Stand-in for the messaging service's factory of messages and addresses.
package oracle.ucs.messaging.ws;

import oracle.ucs.messaging.ws.types.Address;
import oracle.ucs.messaging.ws.types.Message;

public final class MessagingFactory {

  private MessagingFactory() {
  }

  public static Message createMessage() {
    return new Message();
  }

  /** An address from {@code TYPE:value}. */
  public static Address createAddress(String address) {
    int colon = address.indexOf(':');
    if (colon < 0) {
      throw new IllegalArgumentException("Address without a type: " + address);
    }
    return new Address(address.substring(0, colon), address.substring(colon + 1));
  }
}
