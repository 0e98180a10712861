// Stand-in for the messaging service's message: content, recipients and senders.
package oracle.ucs.messaging.ws.types;

import java.util.ArrayList;
import java.util.List;

public class Message {

  private Object content;
  private final List<Address> recipients = new ArrayList<Address>();
  private final List<Address> senders = new ArrayList<Address>();

  public void setContent(Object content) {
    this.content = content;
  }

  public Object getContent() {
    return content;
  }

  public List<Address> getRecipients() {
    return recipients;
  }

  public List<Address> getSenders() {
    return senders;
  }
}
