// Stand-in for the scheduler host's helper giving a job the files of its request.
package oracle.as.scheduler.cp.exec;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import oracle.as.scheduler.RequestParameters;
import oracle.as.scheduler.cp.file.LogFile;

public class ProcessHelper {

  /** The log files opened on this thread, by request id. */
  private static final ThreadLocal<Map<Long, LogFile>> LOGS = ThreadLocal.withInitial(HashMap::new);

  private ProcessHelper() {
  }

  /**
   * The log file {@code <id>.log} of the request that {@link RequestInfoMap} holds
   * ({@code REQUEST_ID}), in its {@code SYS_logWorkDirectory} at its {@code logLevel} (default 1);
   * opened once per request.
   */
  public static LogFile getLogFile() throws IOException {
    Long requestId = (Long) RequestInfoMap.get("REQUEST_ID");
    RequestParameters params = (RequestParameters) RequestInfoMap.get("ALL_PARAMETERS");
    if (requestId == null || params == null) {
      throw new IOException("No request is running on this thread");
    }
    LogFile log = LOGS.get().get(requestId);
    if (log == null) {
      Object level = params.getValue("logLevel");
      log = new LogFile((String) params.getValue("SYS_logWorkDirectory"), requestId + ".log",
                        level == null ? 1 : Integer.parseInt(level.toString()));
      LOGS.get().put(requestId, log);
    }
    return log;
  }

  /** Closes the files opened through this class on this thread. */
  public static void closeAllFiles() throws IOException {
    Map<Long, LogFile> logs = LOGS.get();
    LOGS.remove();
    IOException failure = null;
    for (LogFile log : logs.values()) {
      try {
        log.close();
      } catch (IOException e) {
        failure = e;
      }
    }
    if (failure != null) {
      throw failure;
    }
  }
}
