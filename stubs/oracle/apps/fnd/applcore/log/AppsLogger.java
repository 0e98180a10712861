// Stand-in for the application core's logger: incidents become SEVERE log records; ADR variables come from the environment.
package oracle.apps.fnd.applcore.log;

import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

public final class AppsLogger {

  private static final Logger LOG = Logger.getLogger("oracle.apps.fnd.applcore");

  private AppsLogger() {
  }

  /** Setting {@code applcore.incidents}, default false. */
  public static boolean isIncidentEnabled() {
    return Boolean.getBoolean("applcore.incidents");
  }

  /** Logs one SEVERE record naming the source, product, message and tokens, with the throwable. */
  public static void createIncident(Object source, String product, String messageName,
                                    Map<String, Object> tokens, Throwable t) {
    String sourceName = source == null ? null : source.getClass().getName();
    LOG.log(Level.SEVERE, "Incident: product " + product + ", message " + messageName
        + ", source " + sourceName + ", tokens " + tokens, t);
  }

  /** A new mutable map of this process's environment variables whose names begin with ADR_. */
  public static Map<String, String> getEssAdrEnvironmentVars() {
    Map<String, String> vars = new HashMap<String, String>();
    for (Map.Entry<String, String> e : System.getenv().entrySet()) {
      if (e.getKey().startsWith("ADR_")) {
        vars.put(e.getKey(), e.getValue());
      }
    }
    return vars;
  }
}
