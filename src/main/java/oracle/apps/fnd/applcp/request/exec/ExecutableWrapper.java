package oracle.apps.fnd.applcp.request.exec;

import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.as.scheduler.Cancellable;
import oracle.as.scheduler.Executable;
import oracle.as.scheduler.ExecutionCancelledException;
import oracle.as.scheduler.ExecutionErrorException;
import oracle.as.scheduler.ExecutionManualRecoveryException;
import oracle.as.scheduler.ExecutionPausedException;
import oracle.as.scheduler.ExecutionWarningException;
import oracle.as.scheduler.RequestExecutionContext;
import oracle.as.scheduler.RequestParameters;

/**
 * An implementation of the {@link Executable} interface
 * that runs an external job class.
 */
public class ExecutableWrapper extends ExecWrapperBase implements Executable, Cancellable {

  /**
   * The logger.
   */
  private static Logger oLog =
    Logger.getLogger(LOGGER_PREFIX);

  /**
   * Initialize.
   */
  public ExecutableWrapper() {
    super();
  }

  /**
   * Execute request with given parameters.
   * @param parameters parameters for the request.
   * @param context the context in which to run.
   * @throws ExecutionErrorException .
   * @throws ExecutionWarningException .
   * @throws ExecutionCancelledException .
   * @throws ExecutionPausedException .
   * @throws ExecutionManualRecoveryException .
   */
  public void execute(RequestExecutionContext context,
                        RequestParameters parameters) throws ExecutionErrorException,
                                                             ExecutionWarningException,
                                                             ExecutionCancelledException,
                                                             ExecutionPausedException,
                                                             ExecutionManualRecoveryException {  
    // Set on every run, so the base init accepts only job classes that implement Executable.
    super.setExecutable(Executable.class);
    super.execute(context, parameters);
  }

  /**
   * Exec helper. Runs the job instance as an {@link Executable}.
   * @param context Request execution context
   * @param parameters parameters
   * @throws ExecutionErrorException .
   * @throws ExecutionWarningException .
   * @throws ExecutionCancelledException .
   * @throws ExecutionPausedException .
   * @throws ExecutionManualRecoveryException .
   */
  public void executeHelper(RequestExecutionContext context,
                            RequestParameters parameters) throws ExecutionErrorException,
    ExecutionWarningException,
    ExecutionCancelledException,
    ExecutionPausedException,
    ExecutionManualRecoveryException {

    // canLog checks the inherited logger, but the calls here go to this class's own oLog, which
    // has no resource bundle.
    if (canLog(Level.INFO)) {
      oLog.log(Level.INFO,
               "Executable jobInstance execute invoked");
    }

    ((Executable)jobInstance).execute(context, parameters);

    if (canLog(Level.INFO)) {
      oLog.log(Level.INFO,
               "Executable jobInstance execute completed");
    }
  }

  /**
   * Cancel running program.
   */
  public void cancel() {
    // The call is forwarded only when the job implements Cancellable. Otherwise nothing happens.
    if (isCancellable(jobInstance.getClass())) {
      ((Cancellable)jobInstance).cancel();
    }
  }

  /**
   * Determine if the class is cancellable.
   * @param jobClass the class to check.
   * @return <b>true</b> if the class is cancellable,
   * <b>false</b> if not.
   */
  private boolean isCancellable(Class jobClass) {
    // True whether the class implements Cancellable directly or through a superclass or
    // superinterface.
    return Cancellable.class.isAssignableFrom(jobClass);
  }
}
