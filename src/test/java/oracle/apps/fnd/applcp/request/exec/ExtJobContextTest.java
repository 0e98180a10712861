/*
 * Tests the request-context lifecycle of ExtJobContext and its application environment. For the
 * Execute stage, initializeJobContext opens a session whose id is stored against the request in
 * the database and used by the job run through ExecutableWrapper. cleanupJobContext detaches that
 * session from the thread but leaves it valid, initializing for PostProcess reattaches the same
 * session, and terminateJobContext ends it. Other tests check that the env file named by
 * applcp.env.file overlays the default variables and that an unknown request fails initialization.
 */
package oracle.apps.fnd.applcp.request.exec;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.Types;

import example.Host;
import oracle.apps.fnd.applcore.common.ApplSession;
import oracle.apps.fnd.applcore.common.ApplSessionUtil;
import oracle.as.scheduler.Executable;
import oracle.as.scheduler.NotFoundException;
import oracle.as.scheduler.RequestExecutionContext;
import oracle.as.scheduler.RequestParameters;
import oracle.as.scheduler.extensions.JobContextExtensions.RequestStage;
import oracle.as.scheduler.runtime.Factory;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import standin.db.Database;

class ExtJobContextTest {

  public static class SessionJob implements Executable {
    /**
     * Static so the test can read the session id the job saw after execute returns.
     */
    static String sessionId;

    public void execute(RequestExecutionContext context, RequestParameters parameters) {
      sessionId = ApplSessionUtil.getSessionID();
    }
  }

  @AfterEach
  void endSession() {
    ApplSessionUtil.terminateSession();
  }

  @Test
  void requestContextLife() throws Exception {
    long id = Host.register(SessionJob.class.getName());
    RequestParameters params = Factory.getInstance().getRequestDetail(null, id).getParameters();
    ExtJobContext jobContext = new ExtJobContext();

    jobContext.initializeJobContext(id, RequestStage.Execute);
    ApplSession session = ApplSessionUtil.getSession();
    // The session created at init must be the one recorded for the request in the database.
    assertEquals(session.getSessionID(), storedSession(id));
    new ExecutableWrapper().execute(new RequestExecutionContext(id, "h"), params);
    assertEquals(session.getSessionID(), SessionJob.sessionId);

    jobContext.cleanupJobContext(id, RequestStage.Execute);
    assertNull(ApplSessionUtil.getSession());
    // After cleanup the thread has no session, but checkSession still reports it as valid.
    assertTrue(session.checkSession());

    jobContext.initializeJobContext(id, RequestStage.PostProcess);
    // The PostProcess stage must get back the very same session object.
    assertSame(session, ApplSessionUtil.getSession());
    jobContext.terminateJobContext(id);
    assertNull(ApplSessionUtil.getSession());
    assertFalse(session.checkSession());
  }

  @Test
  void applicationEnvOverlaysAdrVariables(@TempDir Path dir) throws Exception {
    // The file replaces ADR_BASE and adds APPL_TOP.
    Path file = Files.writeString(dir.resolve("env.properties"), "ADR_BASE=/override\nAPPL_TOP=/appl\n");
    String old = System.getProperty("applcp.env.file");
    PrintStream out = System.out;
    ByteArrayOutputStream printed = new ByteArrayOutputStream();
    try {
      System.clearProperty("applcp.env.file");
      // With no env file set, ADR_BASE is expected to be the default "/tmp/adr".
      assertEquals("/tmp/adr", new ExtJobContext().getApplicationEnv().get("ADR_BASE"));

      System.setProperty("applcp.env.file", file.toString());
      // Captures what Host.main prints for "env", with autoflush on so nothing stays buffered.
      System.setOut(new PrintStream(printed, true));
      Host.main(new String[] {"env"});
      System.setOut(out);
      assertTrue(printed.toString().contains("ADR_BASE=/override"), printed.toString());
      assertTrue(printed.toString().contains("APPL_TOP=/appl"), printed.toString());

      System.setProperty("applcp.env.file", dir.resolve("missing").toString());
      // A path that does not exist makes getApplicationEnv throw IOException.
      assertThrows(IOException.class, () -> new ExtJobContext().getApplicationEnv());
    } finally {
      // Restores stdout and the property even when an assertion fails, so later tests see the
      // original settings.
      System.setOut(out);
      if (old == null) {
        System.clearProperty("applcp.env.file");
      } else {
        System.setProperty("applcp.env.file", old);
      }
    }
  }

  @Test
  void unknownRequestFailsInitialisation() {
    Exception e = assertThrows(Exception.class,
                               () -> new ExtJobContext().initializeJobContext(-1L, RequestStage.Execute));
    // The failure must be exactly Exception, not a subclass, with the request lookup's
    // NotFoundException kept as its cause.
    assertEquals(Exception.class, e.getClass());
    assertInstanceOf(NotFoundException.class, e.getCause());
  }

  private static String storedSession(long id) throws Exception {
    try (Connection conn = Database.connect();
         CallableStatement call = conn.prepareCall("{? = call ess_cp.get_fnd_session_id(?)}")) {
      call.registerOutParameter(1, Types.VARCHAR);
      call.setLong(2, id);
      call.execute();
      return call.getString(1);
    }
  }
}
