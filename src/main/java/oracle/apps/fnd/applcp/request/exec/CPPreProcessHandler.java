package oracle.apps.fnd.applcp.request.exec;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Pre-processing support for ESS requests: the environment handed to spawned jobs.
 */
public class CPPreProcessHandler {

  private static Logger oLog =
    Logger.getLogger("oracle.apps.fnd.applcp", "oracle.apps.fnd.applcp.resources.CPResourceBundle");

  /**
   * The environment properties for spawned jobs, read from the properties file named by the system
   * property applcp.env.file; empty when it is unset.
   * @return Properties the environment properties
   * @throws IOException when the file cannot be read
   */
  public static Properties getEnvProps() throws IOException {
    Properties envProps = new Properties();
    String envFile = System.getProperty("applcp.env.file");
    if (envFile != null) {
      try (FileInputStream envStream = new FileInputStream(envFile)) {
        envProps.load(envStream);
      } catch (IOException ioE) {
        if ((oLog != null) && oLog.isLoggable(Level.SEVERE)) {
          oLog.log(Level.SEVERE, "ESS-EXT-03120", ioE);
        }
        throw ioE;
      }
    }
    return envProps;
  }
}
