// Example host: plays the scheduler's part for the extensions on the stand-ins of stubs/.
// Commands: run, cancel, languages and env (see the README).
package example;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.Principal;
import java.security.PrivilegedExceptionAction;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.stream.Stream;

import javax.security.auth.Subject;

import oracle.apps.fnd.applcp.mls.server.MLSSupportVOImpl;
import oracle.apps.fnd.applcp.request.exec.CPPostProcessHandler;
import oracle.apps.fnd.applcp.request.exec.ExecWrapperBase;
import oracle.apps.fnd.applcp.request.exec.ExtJobContext;
import oracle.apps.fnd.applcp.request.postprocess.CPEventListener;
import oracle.apps.fnd.applcp.util.CPConstants;
import oracle.as.scheduler.AsyncCancellable;
import oracle.as.scheduler.AsyncExecutable;
import oracle.as.scheduler.Cancellable;
import oracle.as.scheduler.Event;
import oracle.as.scheduler.Executable;
import oracle.as.scheduler.ExecutionCancelledException;
import oracle.as.scheduler.ExecutionWarningException;
import oracle.as.scheduler.HandlerAction;
import oracle.as.scheduler.HandlerStatus;
import oracle.as.scheduler.JobDefinition;
import oracle.as.scheduler.RequestDetail;
import oracle.as.scheduler.RequestExecutionContext;
import oracle.as.scheduler.RequestParameters;
import oracle.as.scheduler.RequestType;
import oracle.as.scheduler.State;
import oracle.as.scheduler.Updatable;
import oracle.as.scheduler.async.AsyncStatus;
import oracle.as.scheduler.async.UpdateAction;
import oracle.as.scheduler.extensions.JobContextExtensions.RequestStage;
import oracle.as.scheduler.metadata.MetadataServiceFactory;
import oracle.as.scheduler.runtime.Factory;
import oracle.jbo.ApplicationModule;
import oracle.jbo.Row;
import oracle.jbo.client.Configuration;

/**
 * Acts as the scheduler for one job class per command: register stores a request with its
 * parameters and work directories, submit runs that request through live as its run-as user and
 * prints the outcome, and live drives the execute, cancel or update, and post-process stages
 * before it fires the completion event.
 */
public class Host {

  public static void main(String[] args) throws Exception {
    // With no arguments the command is empty, which matches no branch, so the usage is printed and
    // the process exits with status 2.
    String command = args.length > 0 ? args[0] : "";
    if ((command.equals("run") || command.equals("cancel")) && args.length > 1) {
      // Arguments after the job class are passed on as name=value pairs; cancel differs from run
      // only in the flag handed to submit.
      submit(args[1], Arrays.copyOfRange(args, 2, args.length), command.equals("cancel"));
    } else if (command.equals("languages") && args.length > 2) {
      languages(args);
    } else if (command.equals("env")) {
      System.out.println(new ExtJobContext().getApplicationEnv());
    } else {
      System.err.println("usage: run|cancel <jobClass> [name=value ...] | "
                         + "languages <functionType> <function> [jobPackage jobName param ...] | env");
      System.exit(2);
    }
  }

  /** Registers a job definition and submits a request for it, as a host does; returns the request id. */
  public static long register(String jobClass, String... nameValues) throws Exception {
    // An unknown class throws ClassNotFoundException here, before any directory or request is
    // created.
    Class<?> job = Class.forName(jobClass);
    RequestParameters params = new RequestParameters();
    for (String nameValue : nameValues) {
      // Each entry is split at its first '=', so "a=b=c" gives name a and value b=c; an entry must
      // hold a '=', since without one substring(0, -1) throws.
      int eq = nameValue.indexOf('=');
      params.add(nameValue.substring(0, eq), nameValue.substring(eq + 1));
    }
    // The submitter defaults to the JVM's user.name and the run-as user defaults to the submitter,
    // so both are the same name unless given as parameters.
    String submitter = params.contains("submitter") ? (String)params.getValue("submitter") : System.getProperty("user.name");
    String runAsUser = params.contains("runAsUser") ? (String)params.getValue("runAsUser") : submitter;
    // Each request gets a fresh temporary work root with log and output subdirectories, and their
    // paths go into the SYS_ parameters that jobs and post-processing read.
    Path work = Files.createTempDirectory("ess-request");
    params.add("shadowClassName", jobClass);
    params.add("jobDefinitionName", job.getSimpleName());
    params.add("jobPackageName", job.getPackage().getName());
    params.add("SYS_workDirectoryRoot", work.toString());
    params.add("SYS_logWorkDirectory", Files.createDirectory(work.resolve("log")).toString());
    params.add("SYS_outputWorkDirectory", Files.createDirectory(work.resolve("output")).toString());

    RequestDetail detail = new RequestDetail();
    detail.setParameters(params);
    detail.setSubmitter(submitter);
    // nameUUIDFromBytes is deterministic, so the same submitter name always yields the same GUID
    // across requests.
    detail.setSubmitterGuid(UUID.nameUUIDFromBytes(submitter.getBytes()).toString());
    detail.setRunAsUser(runAsUser);
    // The job definition is named by the class's simple name, e.g. SampleJob for
    // example.SampleJob, matching the jobDefinitionName parameter above.
    detail.setJobDefn(MetadataServiceFactory.createServiceInstance().addJobDefinition(new JobDefinition(job.getSimpleName(), null)));
    detail.setRequestType(RequestType.SINGLETON);
    detail.setType("JOB_DEFINITION");
    // The request is stored already RUNNING; live later replaces this with the outcome.
    detail.setState(State.RUNNING);
    // addRequest returns the id under which getRequestDetail finds this request again.
    return Factory.getInstance().addRequest(detail);
  }

  /** Submits a request and plays its life as its run-as user; prints and returns its final detail. */
  public static RequestDetail submit(String jobClass, String[] nameValues, boolean cancel) throws Exception {
    long id = register(jobClass, nameValues);
    RequestDetail detail = Factory.getInstance().getRequestDetail(null, id);
    RequestParameters params = detail.getParameters();
    Path work = Path.of((String)params.getValue("SYS_workDirectoryRoot"));
    // Without the ums.outbox property the outbox is ums-outbox under the JVM's temp directory.
    File outbox = new File(System.getProperty("ums.outbox", System.getProperty("java.io.tmpdir") + "/ums-outbox"));
    // The names already in the outbox are taken before the run, so only messages this request
    // produced are printed afterwards.
    List<String> sent = outbox.isDirectory() ? Arrays.asList(outbox.list()) : new ArrayList<String>();
    Subject subject = new Subject();
    // The subject holds one principal named after the run-as user, and doAs keeps it current for
    // all of live, including post-processing and the completion event.
    subject.getPrincipals().add(new UserPrincipal(detail.getRunAsUser()));
    Subject.doAs(subject, (PrivilegedExceptionAction<Void>)() -> {
      live(id, detail, Class.forName(jobClass), cancel);
      return null;
    });

    System.out.println("Request " + id + " " + detail.getState());
    for (String name : params.getNames()) {
      System.out.println("  " + name + "=" + params.getValue(name));
    }
    // Files.walk lists the work tree recursively, so files written by the job and by
    // post-processing are both reported; try-with-resources closes the stream.
    if (work.toFile().exists()) {
      try (Stream<Path> files = Files.walk(work)) {
        files.filter(Files::isRegularFile).forEach(file -> System.out.println("  file " + file));
      }
    }
    // listFiles returns null when the outbox is not a directory, which is treated as no messages.
    File[] messages = outbox.listFiles();
    for (File message : messages == null ? new File[0] : messages) {
      if (!sent.contains(message.getName())) {
        System.out.println("  outbox " + message + "\n" + new String(Files.readAllBytes(message.toPath())));
      }
    }
    return detail;
  }

  /** One request's life as the run-as user; each stage is cleaned up before the next, the last one ends. */
  private static void live(long id, RequestDetail detail, Class<?> job, boolean cancel) throws Exception {
    RequestParameters params = detail.getParameters();
    RequestExecutionContext context = new RequestExecutionContext(id, "request-" + id);
    ExtJobContext jobContext = new ExtJobContext();
    // The job class, not the wrapper, picks the mode: a class implementing AsyncExecutable runs
    // through the asynchronous wrapper, any other through the synchronous one, each created
    // through its no-argument constructor.
    boolean async = AsyncExecutable.class.isAssignableFrom(job);
    Object wrapper = Class.forName(async ? CPConstants.CP_ASYNCH_CLASS_NAME : CPConstants.CP_CLASS_NAME)
                          .getDeclaredConstructor().newInstance();
    // executed tells the canceller that execution has ended, so it stops waiting for a job
    // instance that may never appear.
    AtomicBoolean executed = new AtomicBoolean();
    // The canceller is created on every run but started only for a synchronous cancel; joining a
    // thread that was never started returns at once.
    Thread canceller = new Thread(() -> cancelWhileRunning(id, (ExecWrapperBase)wrapper, executed));

    RequestStage stage = RequestStage.Execute;
    jobContext.initializeJobContext(id, stage);
    // COMPLETED stays the state when a synchronous execute returns normally, even if a cancel was
    // asked for and the job ignored it.
    State state = State.COMPLETED;
    try {
      if (async) {
        ((AsyncExecutable)wrapper).execute(context, params);
        // An asynchronous execute only starts the job, so the request goes on in a second stage:
        // Cancel when cancelling, otherwise Update, which delivers a completion status.
        jobContext.cleanupJobContext(id, stage);
        stage = cancel ? RequestStage.Cancel : RequestStage.Update;
        jobContext.initializeJobContext(id, stage);
        if (cancel) {
          ((AsyncCancellable)wrapper).cancel(context, params);
          state = State.CANCELLED;
        } else {
          // asyncStatus names the AsyncStatus to deliver and defaults to SUCCESS; an unknown name
          // makes valueOf throw, which the catch below turns into ERROR, and the same string is
          // also passed as the payload.
          String status = params.contains("asyncStatus") ? (String)params.getValue("asyncStatus") : "SUCCESS";
          UpdateAction update = ((Updatable)wrapper).onEvent(context, params, AsyncStatus.valueOf(status), status);
          // Only SUCCESS maps to COMPLETED and WARNING to WARNING; any other status, such as
          // BIZ_ERROR, ends the request in ERROR.
          state = update.getStatus() == AsyncStatus.SUCCESS ? State.COMPLETED
                  : update.getStatus() == AsyncStatus.WARNING ? State.WARNING : State.ERROR;
        }
      } else {
        if (cancel) {
          // The canceller must start before execute, because execute blocks this thread until the
          // job returns.
          canceller.start();
        }
        ((Executable)wrapper).execute(context, params);
      }
    } catch (ExecutionWarningException warning) {
      // A job signals a warning or a cancellation by throwing; any other exception, including one
      // from the wrapper calls above, is printed and ends the request in ERROR.
      state = State.WARNING;
    } catch (ExecutionCancelledException cancelled) {
      state = State.CANCELLED;
    } catch (Exception error) {
      System.err.println("Request " + id + " ended with " + error);
      state = State.ERROR;
    } finally {
      // executed is set before the join, so a canceller still polling for the job instance returns
      // instead of polling forever.
      executed.set(true);
      canceller.join();
    }
    detail.setState(state);

    // The listener post-processes an ERROR request itself; a CANCELLED one is not post-processed.
    if (state == State.COMPLETED || state == State.WARNING) {
      jobContext.cleanupJobContext(id, stage);
      jobContext.initializeJobContext(id, RequestStage.PostProcess);
      HandlerAction action = new CPPostProcessHandler().postProcess(context, params);
      // PROCEED maps to SUCCEEDED and WARN to WARNING, and any other handler status gives ERROR,
      // so a completed request can still end in error after post-processing.
      state = action.getStatus() == HandlerStatus.PROCEED ? State.SUCCEEDED
              : action.getStatus() == HandlerStatus.WARN ? State.WARNING : State.ERROR;
      detail.setState(state);
    }
    // The completed and end times are the same Calendar.
    detail.setCompletedTime(Calendar.getInstance());
    detail.setEndTime(detail.getCompletedTime());

    // The event name carries the final state, e.g. REQUEST_SUCCEEDED or REQUEST_ERROR, and it is
    // fired only after the state and times are set.
    new CPEventListener().onEvent(new Event("REQUEST_" + state, id));
    jobContext.terminateJobContext(id);
  }

  /** Cancels the running job in the Cancel stage, on its own job context, unless the job ends first. */
  private static void cancelWhileRunning(long id, ExecWrapperBase wrapper, AtomicBoolean executed) {
    try {
      // jobInstance turns non-null once the wrapper has created the job; it is polled every 5 ms
      // so the cancel is sent only once a job instance exists.
      while (wrapper.jobInstance == null) {
        // When execution ends without a job instance ever being set, the thread returns without
        // cancelling.
        if (executed.get()) {
          return;
        }
        Thread.sleep(5);
      }
      ExtJobContext jobContext = new ExtJobContext();
      jobContext.initializeJobContext(id, RequestStage.Cancel);
      ((Cancellable)wrapper).cancel();
      jobContext.cleanupJobContext(id, RequestStage.Cancel);
    } catch (Exception error) {
      System.err.println("Request " + id + " cancel failed with " + error);
    }
  }

  /** Serves a job's execution languages as the rows of MLSSupportVOImpl in a root module. */
  private static void languages(String[] args) {
    ApplicationModule am = Configuration.createRootApplicationModule("oracle.apps.fnd.applcp.mls.server.MLSSupportAM", "MLSSupportLocal");
    try {
      MLSSupportVOImpl vo = (MLSSupportVOImpl)am.createViewObject("MLSSupport", "oracle.apps.fnd.applcp.mls.server.MLSSupportVO");
      // args[1] is the numeric function type, args[2] the function, args[3] and args[4] the job
      // package and name when present, and the rest the job parameters; for "languages 1 pkg.Cls"
      // package and name are null and the parameter array is empty, with Math.min keeping
      // copyOfRange's start from passing its end, and a non-numeric type throws
      // NumberFormatException.
      vo.initQuery(args.length > 3 ? args[3] : null, args.length > 4 ? args[4] : null, args[2],
                   Integer.valueOf(args[1]), Arrays.copyOfRange(args, Math.min(5, args.length), args.length));
      vo.executeQuery();
      while (vo.hasNext()) {
        // Each row's first attribute is printed on a line of its own.
        System.out.println(((Row)vo.next()).getAttribute(0));
      }
    } finally {
      // The root module is released in finally, also when the query throws.
      Configuration.releaseRootApplicationModule(am, true);
    }
  }

  /** The run-as user of a request. */
  private static class UserPrincipal implements Principal {
    private final String name;

    UserPrincipal(String name) {
      this.name = name;
    }

    public String getName() {
      return name;
    }
  }
}
