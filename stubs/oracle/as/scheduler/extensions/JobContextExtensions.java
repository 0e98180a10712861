// Stand-in for the scheduler host's interface of a job-context extension.
package oracle.as.scheduler.extensions;

import java.util.Map;

public interface JobContextExtensions {

  /** The stage of a request the host is about to run or has just run. */
  enum RequestStage { PreProcess, Execute, Update, Cancel, PostProcess }

  void initializeJobContext(long requestId, RequestStage stage) throws Exception;

  void cleanupJobContext(long requestId, RequestStage stage) throws Exception;

  void terminateJobContext(long requestId) throws Exception;

  Map<String, String> getApplicationEnv() throws Exception;
}
