/*
 * Tests AsyncExecutableWrapper both through Host.submit and by calling it directly on registered
 * requests. Job records the parameter map, its thread and the cancelled request id in static
 * volatile fields that the test reads back; UpdatableJob returns a fixed UpdateAction, or throws a
 * fixed exception when its mode parameter is fail. Registering java.lang.String gives a request
 * whose class is not a job, used to reach the wrapper's error paths. The application session is
 * ended after each test.
 */
package oracle.apps.fnd.applcp.request.exec;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.util.Map;

import example.Host;
import oracle.apps.fnd.applcore.common.ApplSessionUtil;
import oracle.as.scheduler.AsyncCancellable;
import oracle.as.scheduler.AsyncExecutable;
import oracle.as.scheduler.RequestDetail;
import oracle.as.scheduler.RequestExecutionContext;
import oracle.as.scheduler.RequestParameters;
import oracle.as.scheduler.State;
import oracle.as.scheduler.Updatable;
import oracle.as.scheduler.async.AsyncStatus;
import oracle.as.scheduler.async.UpdateAction;
import oracle.as.scheduler.cp.exec.RequestInfoMap;
import oracle.as.scheduler.runtime.Factory;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

public class AsyncExecutableWrapperTest {

  public static class Job implements AsyncExecutable, AsyncCancellable {
    static volatile Object executed;
    static volatile Thread thread;
    static volatile long cancelled;

    public void execute(RequestExecutionContext context, RequestParameters params) {
      executed = RequestInfoMap.get("PARAMETERS");
      thread = Thread.currentThread();
    }

    public void cancel(RequestExecutionContext context, RequestParameters params) {
      cancelled = context.getRequestId();
    }
  }

  public static class UpdatableJob implements AsyncExecutable, Updatable {
    /**
     * Fixed instances let the tests check with assertSame that the wrapper hands back the job's
     * own action and exception unchanged.
     */
    static final UpdateAction OWN = new UpdateAction(AsyncStatus.BIZ_ERROR, "own");
    static final IllegalStateException FAILURE = new IllegalStateException("failed");

    public void execute(RequestExecutionContext context, RequestParameters params) {
    }

    public UpdateAction onEvent(RequestExecutionContext context, RequestParameters params, AsyncStatus status,
                                String payload) {
      if ("fail".equals(params.getValue("mode"))) {
        throw FAILURE;
      }
      return OWN;
    }
  }

  @AfterEach
  void endSession() {
    ApplSessionUtil.terminateSession();
  }

  static UpdateAction onEvent(long id, AsyncStatus status, String payload) throws Exception {
    RequestParameters params = Factory.getInstance().getRequestDetail(null, id).getParameters();
    // A new wrapper is called with the stored parameters of request id and context name h, outside
    // any job context Host would set up.
    return new AsyncExecutableWrapper().onEvent(new RequestExecutionContext(id, "h"), params, status, payload);
  }

  @Test
  void executeRunsJobInCallingThread() throws Exception {
    assertEquals(State.SUCCEEDED, Host.submit(Job.class.getName(), new String[] {"submit.argument1=async"}, false).getState());
    // The submit.argument1 pair reaches the job as argument1, without its prefix, in the
    // PARAMETERS map.
    assertEquals(Map.of("argument1", "async"), Job.executed);
    // The same thread shows execute ran the job in place rather than handing it to another thread.
    assertSame(Thread.currentThread(), Job.thread);
  }

  @Test
  void cancelReachesJobAndNeverThrows() throws Exception {
    // Reset because the field is static and keeps the id from any earlier run.
    Job.cancelled = 0;
    RequestDetail detail = Host.submit(Job.class.getName(), new String[0], true);
    assertEquals(State.CANCELLED, detail.getState());
    // The id the job saw on cancel is the submitted request's own.
    assertSame(detail, Factory.getInstance().getRequestDetail(null, Job.cancelled));
    long other = Host.register("java.lang.String");
    // A cancel on a request whose class is not a job must not throw and must leave no PARAMETERS
    // map behind.
    new AsyncExecutableWrapper().cancel(new RequestExecutionContext(other, "h"),
                                        Factory.getInstance().getRequestDetail(null, other).getParameters());
    assertNull(RequestInfoMap.get("PARAMETERS"));
  }

  @Test
  void onEventPassesThroughOrAsksUpdatableJob() throws Exception {
    // Job is not Updatable, so the wrapper returns the given status and payload with no throwable.
    UpdateAction passed = onEvent(Host.register(Job.class.getName()), AsyncStatus.WARNING, "done");
    assertEquals(AsyncStatus.WARNING, passed.getStatus());
    assertEquals("done", passed.getPayload());
    assertNull(passed.getThrowable());
    assertSame(UpdatableJob.OWN, onEvent(Host.register(UpdatableJob.class.getName()), AsyncStatus.SUCCESS, "done"));
  }

  @Test
  void onEventFailureMapsStatus() throws Exception {
    long notAsync = Host.register("java.lang.String");
    long failing = Host.register(UpdatableJob.class.getName(), "mode=fail");
    // When onEvent fails, SUCCESS, WARNING and ERROR become ERROR while BIZ_ERROR and
    // ERROR_MANUAL_RECOVERY are kept, so a failing SUCCESS event is reported as ERROR.
    Map<AsyncStatus, AsyncStatus> mapped = Map.of(AsyncStatus.SUCCESS, AsyncStatus.ERROR, AsyncStatus.WARNING, AsyncStatus.ERROR,
                                                  AsyncStatus.ERROR, AsyncStatus.ERROR, AsyncStatus.BIZ_ERROR, AsyncStatus.BIZ_ERROR,
                                                  AsyncStatus.ERROR_MANUAL_RECOVERY, AsyncStatus.ERROR_MANUAL_RECOVERY);
    for (AsyncStatus status : AsyncStatus.values()) {
      // Each status is tried on both failures: a class that is not an Executable fails before any
      // job is asked and gives the Init payload, while a throwing job gives the plain payload with
      // its own exception.
      UpdateAction init = onEvent(notAsync, status, "done");
      assertEquals(mapped.get(status), init.getStatus(), status.name());
      assertEquals("Error in onEvent Init", init.getPayload());
      assertEquals("Job class java.lang.String is not an Executable", init.getThrowable().getMessage());
      UpdateAction job = onEvent(failing, status, "done");
      assertEquals(mapped.get(status), job.getStatus(), status.name());
      assertEquals("Error in onEvent", job.getPayload());
      assertSame(UpdatableJob.FAILURE, job.getThrowable());
    }
  }
}
