// Stand-in for the scheduler host's submission settings, read from system properties when called.
package oracle.as.scheduler.cp;

import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;

public class SubmissionUtil {

  private SubmissionUtil() {
  }

  /** {@code ess.notificationServiceURL}, by default {@code http://localhost:8001}. */
  public static URL getNotificationServiceURL() throws MalformedURLException {
    return new URL(System.getProperty("ess.notificationServiceURL", "http://localhost:8001"));
  }

  /** {@code ess.samlTokenPolicyURI}, or null when unset. */
  public static URI getSAMLTokenPolicyURI() throws URISyntaxException {
    String uri = System.getProperty("ess.samlTokenPolicyURI");
    return uri == null ? null : new URI(uri);
  }

  /** {@code ess.filePersistenceMode}, by default {@code file}. */
  public static String getFilePersistenceMode() {
    return System.getProperty("ess.filePersistenceMode", "file");
  }
}
