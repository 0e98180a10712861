/*
 * Runs jobs end to end through Host.submit and checks the final state, the printed report, the
 * work directory and the database. Before all tests a post-process action row is inserted that
 * maps the action name HOST_COUNT to CountingAction; only the failing-job test names that action,
 * so its static run counter is expected to reach exactly one. The cancel test reads the session
 * row the request left and expects that session to be rejected when initialized again.
 */
package example;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import oracle.apps.fnd.applcore.common.ApplSessionUtil;
import oracle.apps.fnd.applcp.request.postprocess.PostProcess;
import oracle.apps.fnd.applcp.util.PostProcessState;
import oracle.as.scheduler.Executable;
import oracle.as.scheduler.ExecutionErrorException;
import oracle.as.scheduler.RequestDetail;
import oracle.as.scheduler.RequestExecutionContext;
import oracle.as.scheduler.RequestParameters;
import oracle.as.scheduler.State;
import oracle.as.scheduler.runtime.Factory;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import standin.db.Database;

public class HostTest {

  @Test
  void runSampleJobSucceedsAndPrintsItsOutput() throws Exception {
    PrintStream out = System.out;
    ByteArrayOutputStream printed = new ByteArrayOutputStream();
    RequestDetail detail;
    // Output goes to a buffer so the request id, parameters and file lines can be matched, and the
    // original stream is restored in finally even if submit throws.
    System.setOut(new PrintStream(printed, true));
    try {
      detail = Host.submit("example.SampleJob", new String[] {"submit.argument1=hello"}, false);
    } finally {
      System.setOut(out);
    }
    assertEquals(State.SUCCEEDED, detail.getState());
    RequestParameters params = detail.getParameters();
    // The id comes from the report line, e.g. "Request 7 SUCCEEDED" gives 7, which also names the
    // output file 7.out.
    Matcher request = Pattern.compile("Request (\\d+) SUCCEEDED").matcher(printed.toString());
    assertTrue(request.find(), printed.toString());
    File output = new File((String)params.getValue("SYS_outputWorkDirectory"), request.group(1) + ".out");
    // After post-processing, SYS_outputList is expected to hold the canonical path of the job's
    // output file.
    assertEquals(output.getCanonicalPath(), params.getValue("SYS_outputList"));
    assertTrue(Files.readString(output.toPath()).contains("argument1=hello"));
    assertTrue(printed.toString().contains("SYS_outputList=" + output.getCanonicalPath()));
    assertTrue(printed.toString().contains("file " + output.getPath()));
  }

  @Test
  void failedRequestIsPostProcessedOnceByTheListener() throws Exception {
    // Action 1 is HOST_COUNT, flagged to run on error and given the file group texts, whose
    // pattern matches names ending in .txt.
    String[] nameValues = {"texts=.*\\.txt", "pp.action.1=HOST_COUNT", "pp.1.on_error=Y", "pp.1.file_mgmt_group=texts"};
    RequestDetail detail = Host.submit(FailingJob.class.getName(), nameValues, false);
    assertEquals(State.ERROR, detail.getState());
    File[] outputs = new File((String)detail.getParameters().getValue("SYS_outputWorkDirectory")).listFiles();
    // The job writes no file of its own, so the single file must hold the DBOUT-X content it
    // stored as output content before failing.
    assertEquals(1, outputs.length);
    assertEquals("DBOUT-X", Files.readString(outputs[0].toPath()));
    // One run shows the failed request was post-processed once, by the listener on the ERROR
    // event, since live skips post-processing for ERROR.
    assertEquals(1, CountingAction.runs);
    // CountingAction's WARNING result is expected to be recorded as status W.
    assertEquals("W", detail.getParameters().getValue("pp.1.status"));
  }

  @Test
  void cancelSampleJobEndsCancelledAndEndsItsSession() throws Exception {
    RequestDetail detail = Host.submit("example.SampleJob", new String[] {"waitForCancel=Y"}, true);
    assertEquals(State.CANCELLED, detail.getState());
    // A cancelled request is not post-processed, so no output list is set.
    assertNull(detail.getParameters().getValue("SYS_outputList"));
    // The job still wrote its output file, named after the request id, e.g. 7.out, and the query
    // below takes the id from the part before the dot.
    String output = new File((String)detail.getParameters().getValue("SYS_outputWorkDirectory")).list()[0];
    try (Connection conn = Database.connect();
         PreparedStatement query = conn.prepareStatement("select session_id from ess_cp.request_sessions where request_id = ?")) {
      query.setLong(1, Long.parseLong(output.substring(0, output.indexOf('.'))));
      ResultSet session = query.executeQuery();
      assertTrue(session.next());
      String sessionId = session.getString(1);
      // A session the request ended is expected to be refused when initialized again.
      assertThrows(IllegalArgumentException.class, () -> ApplSessionUtil.initializeSession(sessionId, null));
    }
  }

  /** Puts database output content and fails. */
  public static class FailingJob implements Executable {
    public void execute(RequestExecutionContext context, RequestParameters params) throws ExecutionErrorException {
      // The content is stored under the name o<id>.tmp before the job throws.
      Factory.getInstance().putOutputContent(context.getRequestId(), "o" + context.getRequestId() + ".tmp", "DBOUT-X");
      throw new ExecutionErrorException("FailingJob failed");
    }
  }

  /** Counts its runs and ends with a warning. */
  public static class CountingAction implements PostProcess {
    /**
     * Static so the test can read it although the action instance is not reachable from the test;
     * it keeps its value across the tests of this class.
     */
    static int runs;

    public PostProcessState invokePostProcess(long requestId, String[] args, ArrayList files) {
      runs++;
      return PostProcessState.WARNING;
    }

    public ArrayList getOutputFileList() {
      return new ArrayList();
    }
  }

  @BeforeAll
  static void registerAction() throws Exception {
    // The insert takes the next id as max(id) + 1 inside the same statement and runs once for the
    // whole class.
    try (Connection conn = Database.connect();
         PreparedStatement insert = conn.prepareStatement("insert into applcp_pp_actions (id, seq_num, action_sn, class, type) "
                                                          + "select max(id) + 1, 10, 'HOST_COUNT', ?, 'P' from applcp_pp_actions")) {
      insert.setString(1, CountingAction.class.getName());
      insert.executeUpdate();
    }
  }
}
