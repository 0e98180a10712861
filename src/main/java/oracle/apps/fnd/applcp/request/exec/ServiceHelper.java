package oracle.apps.fnd.applcp.request.exec;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;

import oracle.adf.share.ADFContext;
import oracle.as.scheduler.cp.exec.ProcessHelper;
import oracle.as.scheduler.cp.exec.RequestInfoMap;
import oracle.as.scheduler.cp.file.LogFile;
import oracle.jbo.ApplicationModule;
import oracle.jbo.ApplicationModuleHome;

/**
 * The <code>ServiceHelper</code> class provides methods how Service
 * components are acquired.
 */
public class ServiceHelper {

    /**
     * Default constructor.
     */
    private ServiceHelper() {
    }
    
    /**
     * @deprecated
     * Method is deprecated but retained for compatibility reasons. Do not use.
     * 
     * Get the message service handle.
     * @return MessageService handle
     */
    @Deprecated
    public static ApplicationModule getMessageService() {
      // Looked up by JNDI name and cached for the rest of the request.
      return registerAndGetService("oracle.apps.fnd.applcore.messages.messageService.applicationModule.MessageServiceAM");
    }

    /**
     * @deprecated
     * Method is deprecated but retained for compatibility reasons. Do not use.
     * 
     * Get the profile service handle.
     * @return ProfileService handle
     */
     @Deprecated
     public static ApplicationModule getProfileService() {
       return registerAndGetService("oracle.apps.fnd.applcore.profiles.profileService.applicationModule.ProfileServiceAM");
    }
    
    /**
     * Get the lookup service handle.
     * @return LookupService handle
     */
     public static ApplicationModule getLookupService() {
       return registerAndGetService("oracle.apps.fnd.applcore.lookups.lookupService.applicationModule.LookupServiceAM");
    }
        
    
    /**
     * Disconnects the app module's transaction.
     * @param amService app module service
     */
    public static void releaseService(ApplicationModule amService) {
      if(amService != null) {
      
      // Only the transaction is disconnected. The module stays cached in RequestInfoMap until that
      // map is cleared.
      amService.getTransaction().disconnect();
     
      }
    }
    
    /**
     * Gets the ApplicationModule - puts the instance into the request info map to
     * be reused for the life of this request.
     * @param appModule the appModule being registered.
     * @return ApplicationModule
     */
    private static ApplicationModule registerAndGetService(String appModule) {
      if (appModule == null) {
        return null;
      }
      
      // Look in the request info map and see if one has already been created.
      ApplicationModule am = (ApplicationModule) RequestInfoMap.get(appModule);
      if (am == null) {
        // On a NamingException, null is returned and nothing is cached, so the next call tries the
        // lookup again. Other exceptions propagate.
        try {
          am = getAppModule(appModule);
          RequestInfoMap.put(appModule, am);
        } catch (NamingException e) {
          // If get is unsuccessful then we will return a null object
          am = null;
        }
      }
      return am;
    }
    

    /**
     * Get a new ApplicationModule instance.
     * @param appModule name of the AppModule instance.
     * @return ApplicationModule the newly instantiated ApplicationModule.
     * @throws NamingException
     */
    private static ApplicationModule getAppModule(String appModule) throws NamingException {

      // Set up Properties object to be used for constructing InitialContext
      java.util.Properties env =
        new java.util.Properties();

      // Add factory name into environment
      env.put(Context.INITIAL_CONTEXT_FACTORY, "oracle.jbo.common.JboInitialContextFactory");

      // Add environment parameters for talking to the bc4j namespace
      env.put("DeployPlatform", "LOCAL");

      // Pass deployment parameters to InitialContextFactory
      InitialContext ic = new InitialContext(env);

      // Look up the RootApplicationModuleHome
      ApplicationModuleHome amHome =
        (ApplicationModuleHome)ic.lookup(appModule);

      // Create an ApplicationModule. Every call creates a new module; reuse happens only through
      // registerAndGetService.
      return amHome.create();
    }

    /**
     * Write exception to the log.
     * @param ex The exception to write to the log.
     * @throws IOException Thrown if the exception cannot be logged.
     */
    private static void logMessage(IOException ex) throws IOException {
      try {
        LogFile log = ProcessHelper.getLogFile();
        // Writes only when the file's level is below WARNING (900) and the file is writeable.
        if (log.getCurrentLogLevel() < Level.WARNING.intValue() && log.isWriteable()) {
          log.writeln(ex.getMessage());
          ex.printStackTrace(new PrintWriter(log));
        }
      } catch (IOException ioE) {
        throw ioE;
      }
    }

    /**
     * Checks to see if the Logger has been initialized.
     * @param logger the Logger to check on.
     * @param level the level to check.
     * @return true indicates we can log to that level.
     */
    private static boolean canOLog(Logger logger, Level level) {
      // False when the logger is null.
      return logger != null && logger.isLoggable(level);
    }

  static ADFContext initContext() {
    // Returns the context being replaced. Pass it to resetContext when done, the same pairing
    // ExecWrapperBase uses.
    return ADFContext.initADFContext(null, null, null, null);
  }
  
  static void resetContext(ADFContext existingContext) {
    ADFContext.resetADFContext(existingContext);
  }
}
