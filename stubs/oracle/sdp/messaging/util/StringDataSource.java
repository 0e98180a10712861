// Stand-in for the messaging service's text data source: a read-only javax.activation DataSource over a string.
package oracle.sdp.messaging.util;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

import javax.activation.DataSource;

public class StringDataSource implements DataSource {

  private final String text;
  private final String contentType;

  public StringDataSource(String text, String contentType) {
    this.text = text;
    this.contentType = contentType;
  }

  @Override
  public InputStream getInputStream() {
    return new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8));
  }

  @Override
  public OutputStream getOutputStream() throws IOException {
    throw new IOException("StringDataSource is read-only");
  }

  @Override
  public String getContentType() {
    return contentType;
  }

  @Override
  public String getName() {
    return "StringDataSource";
  }
}
