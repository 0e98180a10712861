// Stand-in for the messaging web-service client: delivers each message as a file into a folder (setting ums.outbox).
package oracle.ucs.messaging.ws;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.activation.DataHandler;

import oracle.ucs.messaging.ws.types.Message;
import oracle.ucs.messaging.ws.types.Status;
import oracle.ucs.messaging.ws.types.StatusType;

public class MessagingClient {

  private final Map<String, Object> config;
  private final Set<String> delivered = ConcurrentHashMap.newKeySet();

  public MessagingClient(Map<String, Object> config) {
    this.config = config;
  }

  /** The channels named by setting {@code ums.channels} (comma separated, default EMAIL). */
  public List<String> getSupportedChannels() {
    List<String> channels = new ArrayList<String>();
    // In this stub the list comes from a JVM system property, not from the messaging server as
    // with the real client.
    for (String channel : System.getProperty("ums.channels", "EMAIL").split(",")) {
      if (!channel.trim().isEmpty()) {
        channels.add(channel.trim());
      }
    }
    return channels;
  }

  /** Writes the message into the outbox folder and returns its new id. */
  public String send(Message message, Object x, Object y) throws IOException {
    String id = UUID.randomUUID().toString();
    Object content = message.getContent();
    String contentType = null;
    ByteArrayOutputStream body = new ByteArrayOutputStream();
    if (content instanceof DataHandler) {
      DataHandler dh = (DataHandler) content;
      contentType = dh.getContentType();
      Object data = dh.getContent();
      if (data instanceof String) {
        body.write(((String) data).getBytes(StandardCharsets.UTF_8));
      } else {
        dh.writeTo(body);
      }
    } else if (content != null) {
      body.write(String.valueOf(content).getBytes(StandardCharsets.UTF_8));
    }
    String head = "Endpoint: " + config.get("javax.xml.ws.service.endpoint.address") + "\n"
        + "Recipients: " + message.getRecipients() + "\n"
        + "Senders: " + message.getSenders() + "\n"
        + "Content-Type: " + contentType + "\n\n";
    // In this stub nothing is sent to the web-service endpoint: its address is only written into
    // the file header.
    Path outbox = new File(System.getProperty("ums.outbox",
        new File(System.getProperty("java.io.tmpdir"), "ums-outbox").getPath())).toPath();
    Files.createDirectories(outbox);
    try (OutputStream out = Files.newOutputStream(outbox.resolve(id + ".msg"))) {
      out.write(head.getBytes(StandardCharsets.UTF_8));
      body.writeTo(out);
    }
    delivered.add(id);
    return id;
  }

  /** One status for a message this client delivered; an empty list for any other id. */
  public List<Status> getStatus(String id, Object x) {
    if (!delivered.contains(id)) {
      return Collections.emptyList();
    }
    // This stub reports gateway success for every delivered id, never a failure or later state,
    // whereas the real client returns the statuses the server has recorded.
    return Collections.singletonList(new Status(StatusType.DELIVERY_TO_GATEWAY_SUCCESS));
  }
}
