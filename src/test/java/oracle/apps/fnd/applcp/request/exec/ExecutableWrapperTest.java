/*
 * Tests ExecutableWrapper by registering requests whose class is Job and calling execute with a
 * fresh RequestExecutionContext. Job acts on its mode parameter: it throws a fixed warning, throws
 * a fixed failure, waits until cancelled, or records into the static seen list what the wrapper
 * has set up around it (RequestInfoMap entries, session attributes, locale settings, the ADF
 * context and the log file). Each test compares those values after execute returns, and also
 * checks that RequestInfoMap is empty again, that the thread's ADF context is back as before, how
 * exceptions are passed on, how job-set steps pick their arguments, and that cancel reaches the
 * running job through jobInstance.
 */
package oracle.apps.fnd.applcp.request.exec;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import example.Host;
import oracle.adf.share.ADFContext;
import oracle.apps.fnd.applcore.common.ApplSessionUtil;
import oracle.as.scheduler.Cancellable;
import oracle.as.scheduler.Executable;
import oracle.as.scheduler.ExecutionCancelledException;
import oracle.as.scheduler.ExecutionErrorException;
import oracle.as.scheduler.ExecutionWarningException;
import oracle.as.scheduler.RequestDetail;
import oracle.as.scheduler.RequestExecutionContext;
import oracle.as.scheduler.RequestParameters;
import oracle.as.scheduler.RequestType;
import oracle.as.scheduler.cp.exec.ProcessHelper;
import oracle.as.scheduler.cp.exec.RequestInfoMap;
import oracle.as.scheduler.cp.file.LogFile;
import oracle.as.scheduler.runtime.Factory;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

public class ExecutableWrapperTest {

  public static class Job implements Executable, Cancellable {
    /**
     * Fixed instances, so assertSame can prove that the warning reaches the caller unchanged and
     * that the failure becomes the cause of the error.
     */
    static final ExecutionWarningException WARNING = new ExecutionWarningException("warned");
    static final IllegalStateException FAILURE = new IllegalStateException("failed");
    /**
     * Index layout: 0 PARAMETERS, 1 REQUEST_ID, 2 whether ALL_PARAMETERS is the same params
     * object, 3 whether CP_LOGGER is set, 4–8 session attributes, 9 the locale string, 10 the ADF
     * context, 11 the log file.
     */
    static volatile List<Object> seen;
    /**
     * Set by cancel from another thread; volatile so the wait loop sees the change.
     */
    private volatile boolean cancelled;

    public void execute(RequestExecutionContext context, RequestParameters params)
        throws ExecutionWarningException, ExecutionCancelledException {
      Object mode = params.getValue("mode");
      if ("warn".equals(mode)) {
        throw WARNING;
      } else if ("fail".equals(mode)) {
        throw FAILURE;
      } else if ("wait".equals(mode)) {
        // At most 1000 pauses of 10 ms, about 10 seconds; if no cancel arrives, the job falls
        // through and records normally.
        for (int i = 0; i < 1000 && !cancelled; i++) {
          pause();
        }
        if (cancelled) {
          throw new ExecutionCancelledException("cancelled");
        }
      }
      try {
        seen = Arrays.asList(RequestInfoMap.get("PARAMETERS"), RequestInfoMap.get("REQUEST_ID"),
                             RequestInfoMap.get("ALL_PARAMETERS") == params, RequestInfoMap.get("CP_LOGGER") != null,
                             ApplSessionUtil.getSessionAttribute("JOB_REQUEST_ID"),
                             ApplSessionUtil.getSessionAttribute("JOB_DEFINITION_NAME"),
                             ApplSessionUtil.getSessionAttribute("JOB_PACKAGE_NAME"),
                             ApplSessionUtil.getSessionAttribute("JOB_DEFINITION_APPLICATION"),
                             ApplSessionUtil.getSessionAttribute("REQUEST_HANDLE"),
                             ApplSessionUtil.getLanguage() + " " + ApplSessionUtil.getTerritory() + " "
                             + ApplSessionUtil.getGroupingSeparator() + ApplSessionUtil.getDecimalSeparator() + " "
                             + ApplSessionUtil.getNumberFormat() + " " + ApplSessionUtil.getTimeZone() + " "
                             + ApplSessionUtil.getDateFormat() + " " + ApplSessionUtil.getTimeFormat() + " "
                             + ApplSessionUtil.getCurrency(),
                             adf(), ProcessHelper.getLogFile());
      } catch (IOException ioE) {
        throw new IllegalStateException(ioE);
      }
    }

    public void cancel() {
      cancelled = true;
    }
  }

  @AfterEach
  void endSession() {
    ApplSessionUtil.terminateSession();
  }

  static void pause() {
    try {
      Thread.sleep(10);
    } catch (InterruptedException iE) {
      // Restores the interrupt flag that catching the exception cleared.
      Thread.currentThread().interrupt();
    }
  }

  static ADFContext adf() {
    // Returns the context in effect on this thread and resets to it, so calling this leaves the
    // thread unchanged; runsJobInItsRequestSessionAndCleansUp relies on this to compare contexts
    // before and after execute.
    ADFContext current = ADFContext.initADFContext(null, null, null, null);
    ADFContext.resetADFContext(current);
    return current;
  }

  static RequestParameters params(long id) throws Exception {
    return Factory.getInstance().getRequestDetail(null, id).getParameters();
  }

  static void execute(ExecutableWrapper wrapper, long id) throws Exception {
    wrapper.execute(new RequestExecutionContext(id, "h"), params(id));
  }

  @Test
  void runsJobInItsRequestSessionAndCleansUp() throws Exception {
    // The parent sets executionLanguage=de and the sub request sets none, so the expected "de"
    // must come from the parent and is written back into the child's parameters.
    long parent = Host.register(Job.class.getName(), "executionLanguage=de");
    long id = Host.register(Job.class.getName(), "submit.argument1=hello", "submit.argument2=world",
                            "jobDefinitionApplication=FND", "submitter=ann", "runAsUser=bob",
                            "executionTerritory=DE", "executionNumchar=.,", "executionNumberFormatPattern=#.##0,00",
                            "executionTimeZone=Asia/Tokyo", "executionDateFormatPattern=dd.MM.yyyy",
                            "executionTimeFormatPattern=HH:mm", "executionCurrency=EUR", "enableTrace=10");
    RequestDetail detail = Factory.getInstance().getRequestDetail(null, id);
    detail.setRequestType(RequestType.SUB_REQUEST);
    detail.setParent(parent);
    ADFContext before = adf();

    execute(new ExecutableWrapper(), id);

    assertEquals(Map.of("argument1", "hello", "argument2", "world"), Job.seen.get(0));
    // Expects the definition name to be the simple class name "Job" and the package to be this
    // test's package. executionNumchar ".," is read as grouping "." then decimal ",", giving "., "
    // in the locale string.
    assertEquals(Arrays.asList(id, true, true, String.valueOf(id), "Job", getClass().getPackage().getName(), "FND", "h",
                               "de DE ., #.##0,00 Asia/Tokyo dd.MM.yyyy HH:mm EUR"), Job.seen.subList(1, 10));
    assertEquals("de", params(id).getValue("executionLanguage"));
    assertNotNull(Job.seen.get(10));
    // The job must run under a different ADF context, and afterwards the thread's original context
    // must be back.
    assertNotSame(before, Job.seen.get(10));
    assertSame(before, adf());
    // The log file handed to the job must be closed for writing once execute returns.
    assertFalse(((LogFile)Job.seen.get(11)).isWriteable());
    assertNull(RequestInfoMap.get("PARAMETERS"));
  }

  @Test
  void classThatIsNotExecutableFailsInInit() throws Exception {
    ExecutionErrorException error =
      assertThrows(ExecutionErrorException.class, () -> execute(new ExecutableWrapper(), Host.register("java.lang.String")));
    assertEquals("Error in Init", error.getMessage());
  }

  @Test
  void warningReachesHostUnchangedAndUncheckedBecomesError() throws Exception {
    assertSame(Job.WARNING, assertThrows(ExecutionWarningException.class,
                                         () -> execute(new ExecutableWrapper(), Host.register(Job.class.getName(), "mode=warn"))));
    assertNull(RequestInfoMap.get("PARAMETERS"));
    ExecutionErrorException error =
      assertThrows(ExecutionErrorException.class,
                   () -> execute(new ExecutableWrapper(), Host.register(Job.class.getName(), "mode=fail")));
    // An unchecked exception from the job is wrapped as the cause of an ExecutionErrorException,
    // and in both cases RequestInfoMap is cleared.
    assertSame(Job.FAILURE, error.getCause());
    assertNull(RequestInfoMap.get("PARAMETERS"));
  }

  @Test
  void jobSetStepGetsItsOwnArguments() throws Exception {
    // requestStepPath=S1 selects only the "S1:"-prefixed arguments; argument12 is kept alongside
    // argument1, while S2's argument and the unprefixed one are ignored.
    execute(new ExecutableWrapper(), Host.register(Job.class.getName(), "requestStepPath=S1", "S1:submit.argument1=mine",
                                                   "S1:submit.argument12=also", "S2:submit.argument1=other",
                                                   "submit.argument2=top"));
    assertEquals(Map.of("argument1", "mine", "argument12", "also"), Job.seen.get(0));
  }

  @Test
  void cancelReachesRunningJob() throws Exception {
    ExecutableWrapper wrapper = new ExecutableWrapper();
    long id = Host.register(Job.class.getName(), "mode=wait");
    Thread canceller = new Thread(() -> {
      // Spins until the wrapper has made the job instance, so that cancel has a job to reach; the
      // job then throws ExecutionCancelledException.
      while (wrapper.jobInstance == null) {
        pause();
      }
      wrapper.cancel();
    });
    // A daemon thread cannot keep the JVM alive if it spins forever, and the join waits at most
    // 1000 ms.
    canceller.setDaemon(true);
    canceller.start();
    assertThrows(ExecutionCancelledException.class, () -> execute(wrapper, id));
    canceller.join(1000);
  }
}
