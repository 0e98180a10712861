/*
 * Sets up and tears down per-request state for a scheduled job at each stage. initializeJobContext
 * fetches the request's stored parameters through the runtime service and opens an application
 * session from them. For the Execute, Cancel and Update stages it also installs a fresh ADF
 * context and keeps the previous one in oldADFC. cleanupJobContext synchronizes and ends that
 * session, then restores the saved ADF context for the same three stages, so it must run after
 * initializeJobContext on the same instance. terminateJobContext ends the session with a different
 * flag, and getApplicationEnv merges environment properties into a map supplied by the logger.
 */
package oracle.apps.fnd.applcp.request.exec;

import java.util.Enumeration;
import java.util.Map;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.adf.share.ADFContext;
import oracle.apps.fnd.applcore.common.ApplSessionUtil;
import oracle.apps.fnd.applcore.log.AppsLogger;
import oracle.apps.fnd.applcp.util.ESSContext;
import oracle.as.scheduler.RequestDetail;
import oracle.as.scheduler.RuntimeService;
import oracle.as.scheduler.RuntimeServiceException;
import oracle.as.scheduler.RuntimeServiceHandle;
import oracle.as.scheduler.extensions.JobContextExtensions;

/**
 * Standard JobContext extension implementation for ESS
 */
public class ExtJobContext implements JobContextExtensions {
    
    
    /**
     * Shared by all instances; message keys such as "ESS-EXT-03280" passed to it are resolved
     * through the named resource bundle.
     */
    private static Logger oLog =
        Logger.getLogger("oracle.apps.fnd.applcp", "oracle.apps.fnd.applcp.resources.CPResourceBundle");

    /**
     * The ADF context that was current before initializeJobContext replaced it, held per instance
     * for cleanupJobContext to restore; other stages leave it untouched.
     */
    ADFContext oldADFC;
  /**
   * Constructor
   */
  public ExtJobContext() {
    super();
  }

    /**
     * Common job context initialization
     * @param requestId jobContext requestId
     * @param requestStage jobContext requestStage
     * @throws Exception
     */
     public void initializeJobContext(long requestId, RequestStage requestStage)
             throws Exception {
         // Declared outside the try so the finally can close the handle; rHandle stays null if the
         // service lookup or open fails, and then no close is attempted.
         RuntimeService rService = null;
         RuntimeServiceHandle rHandle = null;
         RequestDetail rDetail = null;

         try {
             try {
                 rService = ESSContext.getRuntimeService();
                 rHandle = rService.open();
                 rDetail = rService.getRequestDetail(rHandle, requestId);
             } catch (RuntimeServiceException rsE) {
                 if (canLog(Level.SEVERE)) {
                     oLog.log(Level.SEVERE, "ESS-EXT-03280", rsE);
                 }

                 // The failure is wrapped so the outer catch logs the stage and rethrows it as an
                 // Exception; the original cause then sits two levels down.
                 throw new Throwable(rsE);
             }

             try {
                 // The session is built from the parameters saved with the request, not from
                 // anything the caller passes in.
                 CPRequestContext.setApplSession(requestId, rDetail.getParameters(), false);
             } catch (Throwable sas) {
                 if (canLog(Level.SEVERE)) {
                     oLog.log(Level.SEVERE, "ESS-EXT-03220", sas);
                 }
                 throw new Throwable(sas);
             }

             // Only these three stages get a new ADF context; any other stage skips this block and
             // oldADFC is not set.
             switch (requestStage) {
             case Execute:
             case Cancel:
             case  Update:
                 // Initialize ADF Context
                 try {
                     if (canLog(Level.FINEST)) {
                         oLog.log(Level.FINEST, "Initialize ADF context");
                     }
                     // initADFContext returns the previously current context, which is saved here
                     // for the reset in cleanupJobContext.
                     oldADFC = ADFContext.initADFContext(null, null, null, null);
                     if (canLog(Level.FINEST)) {
                         oLog.log(Level.FINEST, "ADF context initialized ");
                     }
                 } catch (Throwable adfE) {
                     if (canLog(Level.SEVERE)) {
                         oLog.log(Level.SEVERE,
                                  "ESS-EXT-06550", adfE);
                     }
                     throw new Throwable(adfE);
                 }
                 break;
             }
         } catch (Throwable t) {
             if (canLog(Level.SEVERE)) {
                 oLog.log(Level.SEVERE, "ESS-EXT-06510",
                          requestStage);
                 oLog.log(Level.SEVERE, "ESS-EXT-06500", t);
             }
             throw new Exception(t);
         } finally {
             // A close failure is only logged, so it never replaces an exception already leaving
             // the try block.
             try {
                 if (rHandle != null) {
                     rService.close(rHandle);
                 }
             } catch (RuntimeServiceException rsE) {
                 if (canLog(Level.SEVERE)) {
                     oLog.log(Level.SEVERE, "ESS-EXT-03280", rsE);
                 }
             }
         }
     }

    /**
     * Common job context cleanup
     * @param RequestId jobContext requestId
     * @param requestStage jobContext requestStage
     * @throws Exception
     */
    public void cleanupJobContext(long RequestId, RequestStage requestStage) throws Exception {

    try {
      try {
        // Synchronize ApplicationSession
        try {
            // The session is synchronized before it is terminated. A failure in either step still
            // leaves the ADF restore in the finally below to run.
            ApplSessionUtil.getSession().synchronize();
        } catch (Throwable das) {
            if (canLog(Level.SEVERE)) {
                oLog.log(Level.SEVERE, "ESS-EXT-02110", das);
           }
           throw new Throwable(das);
        }

        try {
            ApplSessionUtil.terminateSession(null, false);
        } catch (Throwable das) {
            if (canLog(Level.SEVERE)) {
                oLog.log(Level.SEVERE, "ESS-EXT-02112", das);
            }
            throw new Throwable(das);
        }
      } finally {
        // Runs even when synchronize or terminateSession failed, so the ADF context is still
        // restored. If the reset throws too, its exception replaces the session failure, because
        // an exception thrown from a finally block supersedes the pending one.
        switch (requestStage) {
            case Execute:
            case Cancel:
            case  Update:        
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
                } catch (Throwable adfE) {
                    if (canLog(Level.SEVERE)) {
                        oLog.log(Level.SEVERE,
                            "ESS-EXT-06560", adfE);
                    }
                    throw new Throwable(adfE);
                }
                break;
        }
      }
      } catch (Throwable t) {
          if (canLog(Level.SEVERE)) {
              oLog.log(Level.SEVERE, "ESS-EXT-06520",
                       requestStage);
              oLog.log(Level.SEVERE, "ESS-EXT-06500", t);
          }
          throw new Exception(t);
      }
  }

  /**
   * Common job context termination
   * @param RequestId jobContext requestId
   * @throws Exception
   */
  public void terminateJobContext(long RequestId) throws Exception {
  try {
    // Terminate ApplicationSession
    ApplSessionUtil.terminateSession(null, true);
  } catch (Throwable t) {
      if (canLog(Level.SEVERE)) {
          oLog.log(Level.SEVERE, "ESS-EXT-06530", t);
      }
      throw new Exception(t);
  }

  }

  /**
   * @return map containing environment variables
   * @throws Exception
   */

  @SuppressWarnings({"unchecked"})
    public Map<String, String> getApplicationEnv() throws Exception {
        Map<String, String> eMap = null;
        Properties eProps = CPPreProcessHandler.getEnvProps();

        String propName = null;

        // Each property is written into the map returned by the logger, so a property whose name
        // already appears there overwrites that entry.
        eMap = AppsLogger.getEssAdrEnvironmentVars();
        // propertyNames also lists names from the Properties' default list, and getProperty
        // resolves those defaults too.
        Enumeration propNames = eProps.propertyNames();

        while (propNames.hasMoreElements()) {
            propName = (String)propNames.nextElement();
            eMap.put(propName, eProps.getProperty(propName));
        }

        return eMap;
    }

    /**
     * Return whether to log or not
     * @param level The level at which to check.
     * @return true if allowed to log, false otherwise.
     */
    protected boolean canLog(Level level) {
        // Returns false when no logger is available, so guarded log calls are skipped.
        return (oLog != null) && oLog.isLoggable(level);
    }
}
