package oracle.apps.fnd.applcp.request.exec;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.adf.share.ADFContext;
import oracle.apps.fnd.applcore.common.ApplSessionUtil;
import oracle.apps.fnd.applcore.log.AppsLogger;
import oracle.apps.fnd.applcp.util.CPResourceUtil;
import oracle.as.scheduler.ExecutionCancelledException;
import oracle.as.scheduler.ExecutionErrorException;
import oracle.as.scheduler.ExecutionManualRecoveryException;
import oracle.as.scheduler.ExecutionPausedException;
import oracle.as.scheduler.ExecutionWarningException;
import oracle.as.scheduler.RequestExecutionContext;
import oracle.as.scheduler.RequestParameters;
import oracle.as.scheduler.cp.exec.ProcessHelper;
import oracle.as.scheduler.cp.exec.RequestInfoMap;

/**
 * A base class for wrapping the execution of an external job.
 */
public abstract class ExecWrapperBase {

  /**
   * The Logger.
   */
  public static Logger oLog =
    Logger.getLogger("oracle.apps.fnd.applcp", "oracle.apps.fnd.applcp.resources.CPResourceBundle");

  /**
   * The external job instance.
   */
  public Object jobInstance;
  
  /** Executable class/interface, set by subclass. */
  private Class executable;
  
  /**
   * ADF Context to be restored at the end of the job execution
   */
  ADFContext oldADFC;
  
  /** Logger name prefix. */
  public static final String
  LOGGER_PREFIX =
    "oracle.apps.fnd.applcp";

  /**
   * Run the external job.
   * @param context the context in which to run.
   * @param parameters parameters for the request.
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

    // oLog is public, static and reassignable, so every use outside init checks it for null first.
    if (oLog != null) {
      oLog.entering("ExecWrapperBase", "execute");
    }

    // Initialize
    try {
      // Any failure in init, checked or not, reaches the scheduler as an ExecutionErrorException.
      // init has already logged it. This call comes before the try/finally below, so the catch
      // runs cleanup itself to clear what init had already set up.
      init(context, parameters);
    } catch (Throwable e) {
      // If you cannot even initialize
      cleanup();
      String msg =
        "Error in Init";
      throw new ExecutionErrorException(msg,
                                        e);
    }

    // Log the request parameters
    if ((parameters != null) && canLog(Level.FINEST)) {
      // Each parameter name and value is written as is at FINEST, so everything in the request
      // parameters reaches the log at that level.
      for (Iterator i =
             parameters.getNames().iterator(); i.hasNext(); ) {
        String key =
          (String)i.next();
        oLog.log(Level.FINEST,
                 key + ":" + parameters.getValue(key));
      }
    }

    // Execute
    try {
      if (canLog(Level.INFO)) {
        oLog.log(Level.INFO,
                 "ESS-EXT-01040");
      }
      // The scheduler exceptions below are each caught and rethrown unchanged, so a warning,
      // cancel, pause or manual recovery keeps its own type. Only other Throwables are turned into
      // an ExecutionErrorException.
      executeHelper(context,
                    parameters);

      if (canLog(Level.INFO)) {
        oLog.log(Level.INFO,
                 "ESS-EXT-01050");
      }
    } catch (ExecutionManualRecoveryException eme) {
      if (canLog(Level.WARNING)) {
        logMessage(eme);
      }
      throw eme;
    } catch (ExecutionErrorException eee) {
      if (canLog(Level.WARNING)) {
        logMessage(eee);
      }
      throw eee;
    } catch (ExecutionWarningException ewe) {
      if (canLog(Level.WARNING)) {
        logMessage(ewe);
      }
      throw ewe;
    } catch (ExecutionCancelledException ece) {
      if (canLog(Level.WARNING)) {
        logMessage(ece);
      }
      throw ece;
    } catch (ExecutionPausedException epe) {
      // A pause is only checked against FINE, but logMessage still writes it at WARNING.
      if (canLog(Level.FINE)) {
        logMessage(epe);
      }
      throw epe;
    } catch (Throwable ex) {
      if (canLog(Level.WARNING)) {
        logMessage(ex);
      }
      throw new ExecutionErrorException(ex);
    } finally { // Make sure we do cleanup
      // Runs on success and after every rethrow above. The session, ADF and file steps in cleanup
      // catch their own failures, so none of those replaces the exception already in flight.
      cleanup(); // to close files and clear request information
    }

    if (oLog != null) {
      oLog.exiting("ExecWrapperBase",
                   "execute");
    }
  }

  /**
   * Exec helper. This is expected to be implemented by specialized sub classes.
   * @param context Request execution context
   * @param parameters parameters
   * @throws ExecutionErrorException .
   * @throws ExecutionWarningException .
   * @throws ExecutionCancelledException .
   * @throws ExecutionPausedException .
   * @throws ExecutionManualRecoveryException .
   */
  public abstract void executeHelper(RequestExecutionContext context,
                                     RequestParameters parameters) throws ExecutionErrorException,
                                                                          ExecutionWarningException,
                                                                          ExecutionCancelledException,
                                                                          ExecutionPausedException,
                                                                          ExecutionManualRecoveryException;

  /**
   * Initialize before running.
   * @param context Request execution context
   * @param parameters parameters
   * @throws Throwable
   */
  protected void init(RequestExecutionContext context,
                      RequestParameters parameters) throws Throwable {
    // ESS wrapper specific initialization
    // This is for logging for the wrapper
    if (oLog == null) {
      // Restores the logger if the static field was cleared, so the rest of init can use oLog
      // without a null check.
      oLog = Logger.getLogger(LOGGER_PREFIX, "oracle.apps.fnd.applcp.resources.CPResourceBundle");
    }

    // Initialize things
    jobInstance = null;
    String className = null;
    Class jobClass = null;
    Long mRequestID =
      new Long(context.getRequestId());

    oLog.entering("ExecWrapperBase",
                  "init");

    // The job class comes from the shadowClassName parameter and is loaded and initialized with
    // the thread context class loader. If the value is missing, Class.forName throws and control
    // goes to the outer catch. setExecutable must have been called first, because the type check
    // reads that field.
    try {
      // the parameter should bring the class name to be instantiated
      className = (String)parameters.getValue("shadowClassName");

      // Go ahead and load the class
      jobClass =
          Class.forName(className, true, Thread.currentThread().getContextClassLoader());

      // Check is the class is assignable from Executable
      if (!executable.isAssignableFrom(jobClass)) {
        // Log it and throw it up
        String msg =
          "Job class " + className + " is not an Executable";
        if (canLog(Level.SEVERE)) {
          oLog.log(Level.SEVERE, "ESS-EXT-03200", className);
        }
        throw new Throwable(msg);
      }

      // Add request information to the local map
      RequestInfoMap.put("CP_LOGGER",
                         oLog);

      // The logger, the raw parameters, the request id and the argument map are put into
      // RequestInfoMap for the job to read. cleanup clears them all.
      RequestInfoMap.put("ALL_PARAMETERS",
                         parameters);

      RequestInfoMap.put("REQUEST_ID",
                         mRequestID);

      // Never throws. If the scan fails, this is the map as filled so far, possibly empty.
      HashMap propMap =
        getParameterMap(parameters);

      RequestInfoMap.put("PARAMETERS",
                         propMap);

      if (canLog(Level.FINEST)) {
        oLog.log(Level.FINEST,
                 "Added information to map");
      }

      // The session is set and checked before the job is instantiated, so the job constructor runs
      // with it in place. A null session or a failed checkSession stops the request here.
      try {
        // Set up the application session for the request
        CPRequestContext.setApplSession(mRequestID.longValue(),
                                        parameters);
        if ((null == ApplSessionUtil.getSession()) ||
            (!ApplSessionUtil.getSession().checkSession())) {
          String msg =
            "Failed to set session attribute in wrapper";
          Throwable th =
            new Throwable(CPResourceUtil.getMessage("ESS-EXT-03220"));
          if (canLog(Level.SEVERE)) {
            oLog.log(Level.SEVERE, msg, th);
          }
          throw th;
        }
        ApplSessionUtil.getSession().setSessionAttribute("REQUEST_HANDLE",
                                                         context.getRequestHandle());

        // Pushes the REQUEST_HANDLE attribute just set into the session.
        ApplSessionUtil.getSession().synchronize();
      } catch (Throwable sas) {
        if (canLog(Level.SEVERE)) {
          oLog.log(Level.SEVERE, "ESS-EXT-03220", sas );
        }
        throw sas;
      }

      // Now can instantiate the job
      try {
        if (canLog(Level.INFO)) {
          oLog.log(Level.INFO,
                   "ESS-EXT-01060", className);
        }
        // Needs an accessible no-arg constructor. Anything the constructor throws is caught below
        // and rethrown with the class name in the message.
        jobInstance =
            jobClass.newInstance();

        if (canLog(Level.FINEST)) {
          oLog.log(Level.FINEST,
                   "Job class " + className + " instantiated");
        }
      } catch (Throwable e) {
        // Log it and throw it up
        String msg =
          "Job class " + className + " failed to instantiate";
        if (canLog(Level.SEVERE)) {
          oLog.log(Level.SEVERE,
                   msg, e);
        }
        throw new Throwable(msg,
                            e);
      }

      // Inialize ADF context
      try {
        if (canLog(Level.FINEST)) {
          oLog.log(Level.FINEST,
              "Initialize ADF context");
        }
        // initADFContext returns the context it replaces. It is kept so cleanup can put it back.
        oldADFC = ADFContext.initADFContext(null, null, null, null);
        if (canLog(Level.FINEST)) {
          oLog.log(Level.FINEST,
              "ADF context initialized ");
        }
      } catch (Throwable adfE) {
        if (canLog(Level.SEVERE)) {
          oLog.log(Level.SEVERE, "ESS-EXT-03230", adfE);
        }
        throw new Throwable(adfE);
      }

    } catch (Throwable thr) {
      // Failures from the inner blocks were already logged once. Here they also raise an incident
      // when incidents are enabled, are logged again, and are rethrown unchanged.
      if (AppsLogger.isIncidentEnabled()) {
        Map<String, Object> tokenMap = new TreeMap<String, Object>();
        tokenMap.put("PROGRAM_NAME", "ESS Concurrent Processor");
        AppsLogger.createIncident(this, "FND", "FND_CMN_PROC_INTERNAL_ERROR", 
                                  tokenMap, thr);
      }
      if (canLog(Level.SEVERE)) {
        oLog.log(Level.SEVERE, "ESS-EXT-03250", thr);
      }
      throw thr;
    }

    if (oLog != null) {
      oLog.exiting("ExecWrapperBase",
                   "init");
    }
  }

  /**
   * Cleanup after a run.
   */
  protected void cleanup() {
    if (oLog != null) {
      oLog.entering("ExecWrapperBase",
                    "cleanup");
    }

    // Synchronize ApplicationSession
    try {
      if (canLog(Level.FINEST)) {
        oLog.log(Level.FINEST,
                 "[cleanup] Synchronize ApplSession");
      }
      // Failures here are only logged, so the ADF reset and file close still run.
      ApplSessionUtil.getSession().synchronize();

      if (canLog(Level.FINEST)) {
        oLog.log(Level.FINEST,
                 "[cleanup] Synchronize ApplSession completed");
      }
    } catch (Throwable e) {
      if (canLog(Level.WARNING)) {
        oLog.log(Level.WARNING,
                 "ESS-EXT-02020", e);
      }
    }

    // Restore ADF context
    try {
      if (canLog(Level.FINEST)) {
        oLog.log(Level.FINEST,
              "[cleanup] Reset ADF context");
      }
      ADFContext.resetADFContext(oldADFC);
      if (canLog(Level.FINEST)) {
        oLog.log(Level.FINEST,
              "[cleanup] Reset ADF context complete");
      }
    } catch (Throwable e) {
      if (canLog(Level.WARNING)) {
        oLog.log(Level.WARNING,
            "ESS-EXT-02030", e);
      }
    }

    // Close files.
    try {
      // An IOException and any other failure are logged under the same message, and cleanup
      // continues.
      ProcessHelper.closeAllFiles();
    } catch (IOException ioE) {
      // Failed to close files
      if (canLog(Level.WARNING)) {
        oLog.log(Level.WARNING,
                 "ESS-EXT-02040", ioE);
      }
    } catch (Throwable ex) {
      if (canLog(Level.WARNING)) {
        oLog.log(Level.WARNING,
                 "ESS-EXT-02040", ex);
      }
    }
    // Dropping the job and clearing RequestInfoMap lets the next run on this wrapper start empty.
    // That also discards any app modules ServiceHelper cached for this request.
    jobInstance = null;

    // Clear the request information
    RequestInfoMap.clear();

    if (oLog != null) {
      oLog.exiting("ExecWrapperBase",
                   "cleanup");
    }
  }

  /**
   * Check if can log.
   * @param level the level at which to check.
   * @return true if allowed to log, false otherwise.
   */
  protected boolean canLog(Level level) {
    // False when the logger is null.
    return (oLog != null) && oLog.isLoggable(level);
  }

  /**
   * Get a map on request parameters.
   * @param params the request parameters.
   * @return map of "argument" names to their values.
   */
  private HashMap getParameterMap(RequestParameters params) {
    if (oLog != null) {
      oLog.entering("ExecWrapperBase",
                    "getParameterMap");
    }

    HashMap<String, String> paramMap =
      new HashMap<String, String>();

    // Parameter names to scan and the argument prefix to match
    Iterator i =
      null;
    String prefix =
      null;
    int prefixLen =
      0;

    // Fill in program specific parameter info
    try {
      // if we have a valid step path then create an iterator that only contains
      // the parameters for this process that follow the "submit.argument" pattern.
      if ((params.getValue("requestStepPath") != null) &&
          !params.getValue("requestStepPath").equals("")) {
        // With step path "S1", the prefix is "S1:submit.argument" and prefixLen is 2 + 1 + 15 =
        // 18. The key "S1:submit.argument3" is then stored as "argument3".
        i =
            params.getNames((String)params.getValue("requestStepPath")).iterator();
        prefix =
            params.getValue("requestStepPath") + ":" +
            "submit.argument";
        prefixLen =
            ((String)params.getValue("requestStepPath")).length() + 1 +
            "submit.argument".length();
      } else {
        // no step path so just use all parameters and strip off the "submit.argument" pattern.
        i =
            params.getNames().iterator();
        // Without a step path, "submit.argument1" is stored as "argument1". Any key that starts
        // with the prefix is renamed the same way.
        prefix =
            "submit.argument";
        prefixLen =
            "submit.argument".length();
      }

      while (i.hasNext()) {
        String key =
          (String)i.next();
        if (key.startsWith(prefix)) {
          // A value that is not a String throws ClassCastException. The catch below logs it and
          // keeps the entries already added.
          paramMap.put("argument" + key.substring(prefixLen),
                       (String)params.getValue(key));
        }
      }
    } catch (Throwable ex) {
      if (canLog(Level.WARNING)) {
        oLog.log(Level.WARNING,
                 "ESS-EXT-02050", ex);
      }
    }

    if (oLog != null) {
      oLog.exiting("ExecWrapperBase",
                   "getParameterMap");
    }

    return paramMap;
  }

  /**
   * Log an exception with the appropriate logger.
   * @param t the exception to log.
   */
    private void logMessage(Throwable t) {
    if (oLog != null) {
      oLog.entering("ExecWrapperBase",
                    "logMessage");
    }

    // Always writes at WARNING, whatever level the caller checked.
    if (oLog != null) {
      oLog.log(Level.WARNING,
               "ESS-EXT-02140",
               t);
      oLog.exiting("ExecWrapperBase",
                   "logMessage");
    }
  }
    
    /**
     * Must be called before execute. init rejects a job class that is not assignable to this type.
     */
    public void setExecutable(Class exec) {
        executable = exec;
    }
}
