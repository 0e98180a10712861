/*
 * Runs a job that implements AsyncExecutable inside the batch request framework, executing it in
 * the caller's thread. init and execute set the expected executable type to AsyncExecutable before
 * delegating to the base class, and executeHelper makes the actual call on the inherited
 * jobInstance. cancel and onEvent each run init again to set up jobInstance. They forward to the
 * job only when its class implements AsyncCancellable or Updatable, catch any throwable, and call
 * cleanup in a finally block.
 */
package oracle.apps.fnd.applcp.request.exec;

import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.as.scheduler.AsyncCancellable;
import oracle.as.scheduler.AsyncExecutable;
import oracle.as.scheduler.ExecutionCancelledException;
import oracle.as.scheduler.ExecutionErrorException;
import oracle.as.scheduler.ExecutionManualRecoveryException;
import oracle.as.scheduler.ExecutionPausedException;
import oracle.as.scheduler.ExecutionWarningException;
import oracle.as.scheduler.RequestExecutionContext;
import oracle.as.scheduler.RequestParameters;
import oracle.as.scheduler.Updatable;
import oracle.as.scheduler.async.AsyncStatus;
import oracle.as.scheduler.async.UpdateAction;

/**
 * Adapter for Java Concurrent Programs compatible with the AsyncExecutable Interface.
 *
 * <p>This wrapper adapts Java Concurrent Programs that implement the
 * <b>oracle.as.scheduler.AsyncExecutable</b> interface into a Batch Request compatible
 * <b>oracle.as.scheduler.AsyncExecutable</b> interface.</p>
 * <p>The Java Concurrent Program is executed in the same thread
 * by this AsyncExecutable wrapper. Cancel and event calls are passed on to
 * the program when it implements AsyncCancellable or Updatable.</p>
 */
public class AsyncExecutableWrapper extends ExecWrapperBase
                                    implements AsyncExecutable, AsyncCancellable, Updatable {
  
  /**
   * Static and shared by all instances; the calls below still check it for null.
   */
  private static Logger oLog =
    Logger.getLogger
    ("oracle.apps.fnd.applcp", 
     "oracle.apps.fnd.applcp.resources.CPResourceBundle");

  public AsyncExecutableWrapper() {
    super();
  }
  
  @Override
  public void init(RequestExecutionContext context,
                   RequestParameters params)
                                throws Throwable {
                                  
    if (oLog != null) oLog.entering("AsyncExecutableWrapper","init");
                                  
    // The expected type is set before every delegation to the base class; cancel and onEvent reach
    // this point through their own init call.
    super.setExecutable(AsyncExecutable.class);
    super.init(context, params);

    if (oLog != null) oLog.exiting("AsyncExecutableWrapper","init");
  }

  @Override
  public void execute(RequestExecutionContext context,
                      RequestParameters params) throws ExecutionErrorException,
                                                       ExecutionWarningException,
                                                       ExecutionCancelledException,
                                                       ExecutionPausedException,
                                                       ExecutionManualRecoveryException {
    
    if (oLog != null) oLog.entering("AsyncExecutableWrapper","execute");

    super.setExecutable(AsyncExecutable.class);
    super.execute(context, params);    

    if (oLog != null) oLog.exiting("AsyncExecutableWrapper","execute");
  }

  @Override
  public void executeHelper(RequestExecutionContext context,
                               RequestParameters params) throws ExecutionErrorException,
                                                                ExecutionWarningException,
                                                                ExecutionCancelledException,
                                                                ExecutionPausedException,
                                                                ExecutionManualRecoveryException {
    if (oLog != null) oLog.entering("AsyncExecutableWrapper","executeHelper");

    // Calls the wrapped job directly in this thread. Its exceptions, including the cancelled,
    // paused and manual-recovery ones, propagate unchanged because nothing here catches them.
    if(canLog(Level.INFO)) oLog.log(Level.INFO, "ESS-EXT-01070");
    ((AsyncExecutable)jobInstance).execute(context,params);
    if(canLog(Level.INFO)) oLog.log(Level.INFO, "ESS-EXT-01080");

    if (oLog != null) oLog.exiting("AsyncExecutableWrapper","executeHelper");
  }

  @Override
  public void cancel(RequestExecutionContext context,
                     RequestParameters requestParams) {
    
    if (oLog != null) oLog.entering("AsyncExecutableWrapper","cancel");

    try{
      if(canLog(Level.FINE)) oLog.log(Level.FINE, "init AsyncExecutable cancel invoked");
      // init is repeated so that jobInstance exists for this call; if init throws, the job is
      // never cancelled and the error is only logged.
      init(context, requestParams);
      if(canLog(Level.FINE)) oLog.log(Level.FINE, "init AsyncExecutable cancel completed");
      // A job that does not implement AsyncCancellable receives no call, so in that case cancel
      // only runs init and cleanup.
      if (isCancellable(jobInstance.getClass())) {
        if(canLog(Level.INFO)) oLog.log(Level.INFO, "ESS-EXT-01090");          
        ((AsyncCancellable)jobInstance).cancel(context, requestParams);
        if(canLog(Level.INFO)) oLog.log(Level.INFO, "ESS-EXT-01100");
      }
    }
    catch(Throwable e)
    {
      // Every throwable is swallowed here, so the caller is not told that cancellation failed.
      if(canLog(Level.SEVERE))
        oLog.log(Level.SEVERE, "ESS-EXT-03260", e);
    } finally {
      // Runs after both success and failure.
      super.cleanup();
    }

    if (oLog != null) oLog.exiting("AsyncExecutableWrapper","cancel");

  }

  @Override
  public UpdateAction onEvent(RequestExecutionContext context,
                              RequestParameters parameters,
                              AsyncStatus resultCode,
                              String messagePayload) {

    if (oLog != null) oLog.entering("AsyncExecutableWrapper","onEvent");

    UpdateAction mUpdateAction = null;
    // Starts as true and flips only after init returns, so the catch can tell an init failure from
    // a failure in the job's own onEvent.
    boolean initFailed = true;
    String errMsgPayload = null;
    try{
       if(canLog(Level.FINE)) oLog.log(Level.FINE, "init AsyncExecutable onEvent invoked");
       init(context, parameters);
       if(canLog(Level.FINE)) oLog.log(Level.FINE, "init AsyncExecutable onEvent completed");
       initFailed = false;
       // Without Updatable, the incoming result code and payload are passed back unchanged as the
       // update action.
       if (isUpdatable(jobInstance.getClass())) {
          if(canLog(Level.INFO)) oLog.log(Level.INFO, "ESS-EXT-01110");
          mUpdateAction = 
            ((Updatable)jobInstance).onEvent(context, 
                                             parameters, 
                                             resultCode,
                                             messagePayload);
          if(canLog(Level.INFO)) oLog.log(Level.INFO, "ESS-EXT-01120");
       } else {
          // Pass through request event to job
          mUpdateAction = new UpdateAction(resultCode,messagePayload);
       }
     }
     catch (Throwable th)
     {
         // On failure the incoming code is remapped: ERROR, SUCCESS and WARNING become ERROR,
         // BIZ_ERROR stays BIZ_ERROR, and any other code becomes ERROR_MANUAL_RECOVERY. For
         // example, a SUCCESS event whose handler throws yields an action with ERROR, the text
         // "Error in onEvent" and the throwable.
         if(
            (resultCode == AsyncStatus.ERROR) || 
            (resultCode == AsyncStatus.SUCCESS) ||
            (resultCode == AsyncStatus.WARNING))
              resultCode = AsyncStatus.ERROR;
         else
         if(resultCode == AsyncStatus.BIZ_ERROR)  
                  resultCode = AsyncStatus.BIZ_ERROR;
         else
                  resultCode = AsyncStatus.ERROR_MANUAL_RECOVERY;
         if(canLog(Level.FINE))
            oLog.log(Level.FINE, "onEvent Error: AsyncStatus [" + resultCode + "]");
         if (initFailed)
         {
            if(canLog(Level.SEVERE))
              oLog.log(Level.SEVERE, "ESS-EXT-03270", th);
            errMsgPayload= "Error in onEvent Init";
         }
         else
         {
            if(canLog(Level.SEVERE))
              oLog.log(Level.SEVERE, "ESS-EXT-03270", th);
            errMsgPayload = "Error in onEvent";
         }
         // The throwable is carried inside the action instead of being rethrown, so failures from
         // init or the job's handler do not escape onEvent.
         mUpdateAction = new UpdateAction(resultCode, errMsgPayload, th);
     }
    finally
    {
      super.cleanup();
    }
    if (oLog != null) oLog.exiting("AsyncExecutableWrapper","onEvent");
    return mUpdateAction;
  }

  /**
   * Checks the runtime class of the job instance, so an implementation inherited from a superclass
   * also counts.
   */
  private boolean isCancellable(Class<?> jobClass) {
      return AsyncCancellable.class.isAssignableFrom(jobClass);
  }

  private boolean isUpdatable(Class<?> jobClass) {
      return Updatable.class.isAssignableFrom(jobClass);
  }  
}
