/*
 * Tests the job-author helpers. ServiceHelper caches one application module per service in
 * RequestInfoMap until the map is cleared, and releaseService closes the module's database
 * connection. RequestParametersMap is a read-through view that stores nothing. OptionParser maps
 * command-line flags to property names and fills gaps from a config file. EnvironmentMap leaves
 * unknown variables unexpanded, and CPResourceUtil formats messages or falls back to the key.
 */
package oracle.apps.fnd.applcp.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.util.HashMap;
import java.util.Properties;

import oracle.apps.fnd.applcp.request.exec.RequestParametersMap;
import oracle.apps.fnd.applcp.request.exec.ServiceHelper;
import oracle.as.scheduler.RequestParameters;
import oracle.as.scheduler.cp.exec.RequestInfoMap;
import oracle.jbo.ApplicationModule;
import oracle.jbo.server.DBTransaction;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

public class JobAuthorUtilitiesTest {

  @TempDir
  Path dir;

  @Test
  void servicesAreKeptForTheRequestAndReleased() throws Exception {
    // Clearing first and in finally keeps services cached by other tests out of this one and keeps
    // this test's services out of later tests.
    RequestInfoMap.clear();
    try {
      ApplicationModule lookup = ServiceHelper.getLookupService();
      ApplicationModule messages = ServiceHelper.getMessageService();
      ApplicationModule profiles = ServiceHelper.getProfileService();
      assertNotNull(lookup);
      assertSame(lookup, ServiceHelper.getLookupService());
      assertSame(messages, ServiceHelper.getMessageService());
      assertSame(profiles, ServiceHelper.getProfileService());
      // Each of the three services is a separate module, but repeated calls return the cached one.
      assertTrue(lookup != messages && messages != profiles && lookup != profiles);

      // Gets the JDBC connection behind the lookup module's transaction so the test can check that
      // releasing the module closes it.
      Connection connection = ((DBTransaction)lookup.getTransaction()).createPreparedStatement("select 1 from dual", 1).getConnection();
      ServiceHelper.releaseService(lookup);
      assertTrue(connection.isClosed());

      // Clearing the map drops the cache, so the next call builds a new module.
      RequestInfoMap.clear();
      assertNotSame(lookup, ServiceHelper.getLookupService());
    } finally {
      RequestInfoMap.clear();
    }
  }

  @Test
  void requestParametersMapReadsThroughAndStoresNothing() {
    RequestParameters params = new RequestParameters();
    params.add("argument1", "a");
    RequestParametersMap map = new RequestParametersMap(params);

    assertEquals("a", map.get("argument1"));
    // A missing argument reads as "", not null.
    assertEquals("", map.get("argument2"));
    params.add("argument1", "b");
    assertEquals("b", map.get("argument1"));
    // put returns the value it was given but writes nothing to the parameters, so a later get
    // still gives "".
    assertEquals("c", map.put("argument2", "c"));
    assertEquals("", map.get("argument2"));
    assertFalse(params.contains("argument2"));
  }

  @Test
  void optionsMapToMnemonicsAndConfigFileFillsIn() throws Exception {
    Path config = Files.writeString(dir.resolve("job.properties"), "outputDir=/from/file\nlevel=3\n");
    Properties values = OptionParser.getOptionValues(options(),
        new String[] {"-out", "/from/command", "-config", config.toString(), "-in", "/in"});

    assertEquals("/from/command", values.get("outputDir"));
    assertEquals("/in", values.get("inputDir"));
    assertEquals("3", values.get("level"));
    assertEquals(config.toString(), values.get("configfile"));
    assertEquals(4, values.size());
  }

  @Test
  void optionErrorsAreReported() {
    String missing = dir.resolve("missing.properties").toString();
    // Cases: a flag with nothing after it, a flag followed by another flag, an unknown flag, and a
    // config file that cannot be read.
    String[][] args = {{"-in"}, {"-in", "-out", "/o"}, {"-in", "/i", "-x", "1"}, {"-config", missing}};
    String[] messages = {"Please specify a value for option: -in", "Please specify a value for option: -in",
                         "Unknown option: -x", "Error reading configuration file: " + missing};
    for (int i = 0; i < args.length; i++) {
      String[] a = args[i];
      assertEquals(messages[i], assertThrows(IllegalArgumentException.class,
                                             () -> OptionParser.getOptionValues(options(), a)).getMessage());
    }
  }

  @Test
  void absentEnvironmentVariablesStayUnexpanded() {
    EnvironmentMap<String, String> env = new EnvironmentMap<String, String>();
    env.put("APPL_TOP", "/u01/appl");

    assertEquals("/u01/appl", env.get("APPL_TOP"));
    // An unset variable comes back as "$NAME"; once escaping is on, the dollar sign is prefixed
    // with a backslash.
    assertEquals("$JOB_HOME", env.get("JOB_HOME"));
    env.setEscaped(true);
    assertEquals("\\$JOB_HOME", env.get("JOB_HOME"));
  }

  @Test
  void messagesAreFormattedOrFallBackToTheKey() {
    // Known keys are formatted with their arguments (note the trailing space in the first
    // message); unknown keys come back as the key itself, with or without arguments.
    assertEquals("Enterprise Scheduler Notification [42] ", CPResourceUtil.getMessage("ESS-EXT-01680", "42"));
    assertEquals("Notify called for EMAIL = x@y", CPResourceUtil.getMessage("ESS-EXT-01520", new Object[] {"EMAIL", "x@y"}));
    assertEquals("Notify has been initialized.", CPResourceUtil.getMessage("ESS-EXT-01500"));
    assertEquals("NO-SUCH-KEY", CPResourceUtil.getMessage("NO-SUCH-KEY"));
    assertEquals("NO-SUCH-KEY", CPResourceUtil.getMessage("NO-SUCH-KEY", new Object[] {"x"}));
  }

  private static HashMap<String, String> options() {
    // Maps each flag to the property name OptionParser stores its value under.
    HashMap<String, String> options = new HashMap<String, String>();
    options.put("-in", "inputDir");
    options.put("-out", "outputDir");
    options.put("-config", "configfile");
    return options;
  }
}
