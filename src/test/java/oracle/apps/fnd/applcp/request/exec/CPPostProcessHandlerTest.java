/*
 * Tests the post-processing handler by registering requests with name=value parameters, setting
 * each request's job state, running the handler, and then checking its status, the files in the
 * work directories, the pp.N.status values written back into the parameters, and any attachments
 * stored in a directory-backed repository. The handler loads Record by class name and Record logs
 * each call into the shared static calls list, which clearCalls empties before every test.
 * registerActions inserts the three action rows once for the class. After each test, restore ends
 * the session and puts back every system property that setProperty changed.
 */
package oracle.apps.fnd.applcp.request.exec;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.stream.Collectors;
import java.util.stream.IntStream;
import java.util.stream.Stream;

import example.Host;
import oracle.apps.fnd.applcore.common.ApplSessionUtil;
import oracle.apps.fnd.applcp.request.postprocess.PostProcess;
import oracle.apps.fnd.applcp.util.PostProcessState;
import oracle.as.scheduler.HandlerStatus;
import oracle.as.scheduler.RequestDetail;
import oracle.as.scheduler.RequestExecutionContext;
import oracle.as.scheduler.RequestParameters;
import oracle.as.scheduler.RequestType;
import oracle.as.scheduler.State;
import oracle.as.scheduler.runtime.Factory;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import standin.db.Database;

class CPPostProcessHandlerTest {

  /** Returns the state named by argument1 and records argument2 with its files. */
  public static class Record implements PostProcess {
    /**
     * Static so that tests can read calls made on whatever Record instances the handler creates;
     * each entry is argument2 followed by the file list's toString, e.g. "rec[123.txt]".
     */
    static final List<String> calls = new ArrayList<String>();
    /**
     * Per instance: each call adds argument2 + ".pdf", which
     * runsActionsInRegisteredOrderWithEarlierOutput expects a later action on group 1 to receive
     * as "fromOne[rec.pdf]".
     */
    private final ArrayList<String> output = new ArrayList<String>();

    /**
     * Needs at least two arguments, and args[0] must name a PostProcessState constant, otherwise
     * valueOf throws IllegalArgumentException.
     */
    public PostProcessState invokePostProcess(long requestId, String[] args, ArrayList files) {
      calls.add(args[1] + files);
      output.add(args[1] + ".pdf");
      return PostProcessState.valueOf(args[0]);
    }

    public ArrayList getOutputFileList() {
      return output;
    }
  }

  /**
   * Registered as PPT_BAD: it does not implement PostProcess, so the tests can check that such an
   * action is marked F and is never called.
   */
  public static class NotAction {
  }

  /**
   * Holds the value each property had before the test, with null meaning unset, so that restore
   * can either clear it or reset it.
   */
  private final Map<String, String> savedProperties = new HashMap<String, String>();

  @BeforeAll
  static void registerActions() throws Exception {
    // The not-exists guard makes each row insert only when its action_sn is absent, so repeated
    // runs against the same database still keep one row per action; each row is a separate
    // statement, so max(id) + 1 sees the rows inserted before it.
    String sql = "insert into applcp_pp_actions (id, seq_num, action_sn, class, type) "
                 + "select max(id) + 1, ?, ?, ?, ? from applcp_pp_actions "
                 + "where not exists (select 1 from applcp_pp_actions where action_sn = ?)";
    // Columns are seq_num, action_sn, class, type; PPT_EARLY has seq_num 10, below PPT_REC's 20,
    // and the ordering test expects it to run first even when it is listed second.
    Object[][] rows = {{20, "PPT_REC", Record.class.getName(), "L"},
                       {10, "PPT_EARLY", Record.class.getName(), "O"},
                       {30, "PPT_BAD", NotAction.class.getName(), "O"}};
    try (Connection conn = Database.connect(); PreparedStatement insert = conn.prepareStatement(sql)) {
      for (Object[] row : rows) {
        for (int i = 0; i < 4; i++) {
          insert.setObject(i + 1, row[i]);
        }
        // The fifth placeholder repeats action_sn for the not-exists check.
        insert.setObject(5, row[1]);
        insert.executeUpdate();
      }
    }
  }

  @BeforeEach
  void clearCalls() {
    Record.calls.clear();
  }

  @AfterEach
  void restore() {
    ApplSessionUtil.terminateSession();
    // A null saved value means the property was unset before, and System.setProperty rejects null,
    // so the property is cleared instead.
    savedProperties.forEach((name, value) -> {
      if (value == null) {
        System.clearProperty(name);
      } else {
        System.setProperty(name, value);
      }
    });
  }

  @Test
  void copiesContentAndRunsActionOnItsGroup() throws Exception {
    // The texts group is the regex .*\.txt, so the action is expected to receive the copied output
    // file "<id>.txt"; on_success=Y lets it run for a COMPLETED job.
    long id = request(State.COMPLETED, "pp.action.1=PPT_REC", "pp.1.on_success=Y", "pp.1.file_mgmt_group=texts",
                      "pp.1.argument1=SUCCESS", "pp.1.argument2=rec", "texts=.*\\.txt");
    // Builds "0\n1\n...19999\n", which is 108890 characters (20 + 270 + 3600 + 45000 + 60000), so
    // the copy is checked on content well beyond a single line.
    String text = IntStream.range(0, 20000).mapToObj(i -> i + "\n").collect(Collectors.joining());
    // Output is put as "o<id>.tmp" and log as "l<id>.tmp"; the assertions expect them to appear as
    // <id>.txt and <id>.log in the output and log work directories.
    Factory.getInstance().putOutputContent(id, "o" + id + ".tmp", text);
    Factory.getInstance().putOutputContent(id, "l" + id + ".tmp", "log line\n");

    assertEquals(HandlerStatus.PROCEED, postProcess(id));
    RequestParameters params = params(id);
    Path output = dir(id, "SYS_outputWorkDirectory").resolve(id + ".txt");
    assertEquals(text, Files.readString(output));
    assertEquals("log line\n", Files.readString(dir(id, "SYS_logWorkDirectory").resolve(id + ".log")));
    assertEquals(List.of("rec[" + id + ".txt]"), Record.calls);
    assertEquals("C", params.getValue("pp.1.status"));
    // SYS_outputList is expected to hold the canonical path of the copied output file.
    assertEquals(output.toFile().getCanonicalPath(), params.getValue("SYS_outputList"));
  }

  @Test
  void runsActionsInRegisteredOrderWithEarlierOutput() throws Exception {
    // Expected order: PPT_EARLY runs before PPT_REC by seq_num. Action 3 names group "1", so it
    // gets action 1's output rec.pdf rather than a.txt. Action 4 runs only on warning, so for a
    // COMPLETED job it gets status Z and is not called.
    long id = request(State.COMPLETED, "texts=.*\\.txt",
                      "pp.action.1=PPT_REC", "pp.1.on_success=Y", "pp.1.file_mgmt_group=texts",
                      "pp.1.argument1=SUCCESS", "pp.1.argument2=rec",
                      "pp.action.2=PPT_EARLY", "pp.2.on_success=Y", "pp.2.file_mgmt_group=texts",
                      "pp.2.argument1=SUCCESS", "pp.2.argument2=early",
                      "pp.action.3=PPT_REC", "pp.3.on_success=Y", "pp.3.file_mgmt_group=1",
                      "pp.3.argument1=SUCCESS", "pp.3.argument2=fromOne",
                      "pp.action.4=PPT_EARLY", "pp.4.on_warning=Y", "pp.4.file_mgmt_group=texts",
                      "pp.4.argument1=SUCCESS", "pp.4.argument2=skipped");
    // Gives the texts group exactly one file, a.txt.
    Files.writeString(dir(id, "SYS_outputWorkDirectory").resolve("a.txt"), "a");

    assertEquals(HandlerStatus.PROCEED, postProcess(id));
    assertEquals(List.of("early[a.txt]", "rec[a.txt]", "fromOne[rec.pdf]"), Record.calls);
    assertEquals(List.of("C", "C", "C", "Z"), statuses(id, 4));
  }

  @Test
  void failingActionsAreRecorded() throws Exception {
    // Action 1's class is not a PostProcess and action 2's xmls group matches no file, so both are
    // expected to end F without Record being called. PPT_MISSING has no registered row and gets no
    // status at all. Action 4 returns ERROR, which makes it F and the handler's result
    // SYSTEM_ERROR.
    long id = request(State.COMPLETED, "texts=.*\\.txt", "xmls=.*\\.xml",
                      "pp.action.1=PPT_BAD", "pp.1.on_success=Y", "pp.1.file_mgmt_group=texts",
                      "pp.action.2=PPT_REC", "pp.2.on_success=Y", "pp.2.file_mgmt_group=xmls",
                      "pp.2.argument1=SUCCESS", "pp.2.argument2=nofiles",
                      "pp.action.3=PPT_MISSING", "pp.3.on_success=Y", "pp.3.file_mgmt_group=texts",
                      "pp.action.4=PPT_REC", "pp.4.on_success=Y", "pp.4.file_mgmt_group=texts",
                      "pp.4.argument1=ERROR", "pp.4.argument2=error");
    Files.writeString(dir(id, "SYS_outputWorkDirectory").resolve("a.txt"), "a");
    assertEquals(HandlerStatus.SYSTEM_ERROR, postProcess(id));
    assertEquals(List.of("error[a.txt]"), Record.calls);
    assertEquals(List.of("F", "F"), statuses(id, 2));
    assertNull(params(id).getValue("pp.3.status"));
    assertEquals("F", params(id).getValue("pp.4.status"));

    // A second request shows that an action returning WARNING gives status W and makes the handler
    // return WARN.
    long warned = request(State.COMPLETED, "texts=.*\\.txt", "pp.action.1=PPT_REC", "pp.1.on_success=Y",
                          "pp.1.file_mgmt_group=texts", "pp.1.argument1=WARNING", "pp.1.argument2=warn");
    Files.writeString(dir(warned, "SYS_outputWorkDirectory").resolve("a.txt"), "a");
    assertEquals(HandlerStatus.WARN, postProcess(warned));
    assertEquals("W", params(warned).getValue("pp.1.status"));
  }

  @Test
  void exitStatusCombinesJobState() throws Exception {
    // With no actions, the job state alone sets the result: ERROR gives SYSTEM_ERROR and WARNING
    // gives WARN.
    assertEquals(HandlerStatus.SYSTEM_ERROR, postProcess(request(State.ERROR)));
    assertEquals(HandlerStatus.WARN, postProcess(request(State.WARNING)));

    // The job state is ERROR, so the on_error action runs and ends C, while the
    // requestStatus=WARNING parameter is expected to lower the handler's result to WARN.
    long id = request(State.ERROR, "requestStatus=WARNING", "texts=.*\\.txt", "pp.action.1=PPT_REC",
                      "pp.1.on_error=Y", "pp.1.file_mgmt_group=texts", "pp.1.argument1=SUCCESS", "pp.1.argument2=onError");
    Files.writeString(dir(id, "SYS_outputWorkDirectory").resolve("a.txt"), "a");
    assertEquals(HandlerStatus.WARN, postProcess(id));
    assertEquals("C", params(id).getValue("pp.1.status"));
  }

  @Test
  void contentModeStoresAttachmentsAndPurges(@TempDir Path ucm) throws Exception {
    // Content mode sends outputs to the repository directory; each stored document gets a
    // .properties file whose DmDocumentId names the file holding its content.
    setProperty("ess.filePersistenceMode", "content");
    setProperty("ucm.repository", ucm.toString());
    long id = request(State.COMPLETED);
    Factory.getInstance().putOutputContent(id, "o" + id + ".tmp", "output");
    Factory.getInstance().putOutputContent(id, "l" + id + ".tmp", "log");
    // An empty output file, expected not to be stored, since only three documents are asserted.
    Files.createFile(dir(id, "SYS_outputWorkDirectory").resolve("empty.txt"));
    long sub = request(State.COMPLETED);
    // A sub request is expected to have its output stored but to keep its work files, marked
    // delayedDeletion=Y.
    detail(sub).setRequestType(RequestType.SUB_REQUEST);
    Factory.getInstance().putOutputContent(sub, "o" + sub + ".tmp", "sub output");
    long set = request(State.COMPLETED);
    // A JOB_SET request is expected to store nothing, copy no output and leave filePersistenceMode
    // unset.
    detail(set).setType("JOB_SET");
    Factory.getInstance().putOutputContent(set, "o" + set + ".tmp", "set output");

    for (long request : new long[] {id, sub, set}) {
      assertEquals(HandlerStatus.PROCEED, postProcess(request));
    }
    Map<String, String> stored = new HashMap<String, String>();
    try (Stream<Path> files = Files.list(ucm)) {
      for (Path file : files.filter(f -> f.toString().endsWith(".properties")).toList()) {
        Properties fields = new Properties();
        try (Reader in = Files.newBufferedReader(file)) {
          fields.load(in);
        }
        // The key is Title and CategoryName, e.g. "ESS_O_<id> JOB_OUTPUT", mapped to the stored
        // content.
        stored.put(fields.getProperty("Title") + " " + fields.getProperty("CategoryName"),
                   Files.readString(ucm.resolve(fields.getProperty("DmDocumentId"))));
      }
    }
    assertEquals(Map.of("ESS_O_" + id + " JOB_OUTPUT", "output", "ESS_L_" + id + " JOB_LOG", "log",
                        "ESS_O_" + sub + " JOB_OUTPUT", "sub output"), stored);
    assertEquals("content", params(id).getValue("filePersistenceMode"));
    // For a plain request, storing succeeds, filePersistenceMode becomes content and the whole
    // work directory root is removed.
    assertFalse(Files.exists(dir(id, "SYS_workDirectoryRoot")));
    assertTrue(Files.exists(dir(sub, "SYS_outputWorkDirectory").resolve(sub + ".txt")));
    assertEquals("Y", params(sub).getValue("delayedDeletion"));
    assertFalse(Files.exists(dir(set, "SYS_outputWorkDirectory").resolve(set + ".txt")));
    assertNull(params(set).getValue("filePersistenceMode"));
  }

  @Test
  void failedAttachmentCommitKeepsTheWorkFolder(@TempDir Path ucm) throws Exception {
    setProperty("ess.filePersistenceMode", "content");
    setProperty("ucm.repository", ucm.toString());
    // A directory named 1.properties in the repository makes storing the attachment fail; the
    // handler is still expected to return PROCEED, leave filePersistenceMode unset and keep the
    // copied output.
    Files.createDirectory(ucm.resolve("1.properties"));
    long id = request(State.COMPLETED);
    Factory.getInstance().putOutputContent(id, "o" + id + ".tmp", "output");

    assertEquals(HandlerStatus.PROCEED, postProcess(id));
    assertNull(params(id).getValue("filePersistenceMode"));
    assertEquals("output", Files.readString(dir(id, "SYS_outputWorkDirectory").resolve(id + ".txt")));
  }

  private void setProperty(String name, String value) {
    // Only the first value saved for a name is kept, so calling this twice in a test still
    // restores the value from before the test.
    if (!savedProperties.containsKey(name)) {
      savedProperties.put(name, System.getProperty(name));
    }
    System.setProperty(name, value);
  }

  private static long request(State state, String... nameValues) throws Exception {
    // Registers a request with Record as its class and the given name=value parameters, then sets
    // the job state the handler will see.
    long id = Host.register(Record.class.getName(), nameValues);
    detail(id).setState(state);
    return id;
  }

  private static HandlerStatus postProcess(long id) throws Exception {
    // Uses "h" as the context's second argument and returns only the status of the handler's
    // result.
    return new CPPostProcessHandler().postProcess(new RequestExecutionContext(id, "h"), params(id)).getStatus();
  }

  private static RequestDetail detail(long id) throws Exception {
    return Factory.getInstance().getRequestDetail(null, id);
  }

  private static RequestParameters params(long id) throws Exception {
    return detail(id).getParameters();
  }

  private static Path dir(long id, String name) throws Exception {
    // The named parameter must be a String path; dir(id, "SYS_outputWorkDirectory") gives the
    // request's output folder.
    return Path.of((String)params(id).getValue(name));
  }

  /**
   * Reads pp.1.status through pp.<count>.status in order, with null for any status the handler did
   * not write.
   */
  private static List<Object> statuses(long id, int count) throws Exception {
    List<Object> statuses = new ArrayList<Object>();
    for (int n = 1; n <= count; n++) {
      statuses.add(params(id).getValue("pp." + n + ".status"));
    }
    return statuses;
  }
}
