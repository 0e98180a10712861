package oracle.apps.fnd.applcp.util;

/**
 * Shared keys, class names and codes; the class names are held only as strings, so moving or
 * renaming one of those classes needs the matching string here changed as well.
 */
public class CPConstants {

    /**
     *  Class name of the job to be submitted by the executable wrapper
     **/
    public final static String CP_CLASS_NAME                  = "oracle.apps.fnd.applcp.request.exec.ExecutableWrapper";

    /**
     *  Class name of the job to be submitted by the executable wrapper for Asynchronous APIs to communicate with job
     **/
    public final static String CP_ASYNCH_CLASS_NAME                  = "oracle.apps.fnd.applcp.request.exec.AsyncExecutableWrapper";

    /**
     * Fully qualified wrapper class name, kept next to CP_CLASS_NAME and CP_ASYNCH_CLASS_NAME.
     */
    public final static String CP_MLS_CLASS_NAME = "oracle.apps.fnd.applcp.request.exec.MLSExecutableWrapper";

    /**
     *  Request completion status
     **/
    public final static String WARNING_STATUS = "WARNING";

    public final static String REQUESTID = "REQUESTID";
    /**
     *  mangled outfile
     **/
    public final static String OUTFILE_NAME = "OUTFILE_NAME";

    /**
     *  mangled logfile
     **/
    public final static String LOGFILE_NAME = "LOGFILE_NAME";

    /**
     * user name of the requestor
     **/
    public final static String USERNAME = "USERNAME";

    /**
     * user id of the requestor
     **/
    public static final String USERID = "USERID";

    /**
     *  JOB TYPE
     **/
    public final static int PLSQL_TYPE                 = 0;
    /**
     * Job type codes are distinct ints starting at 0; a new type needs a value none of these
     * already uses.
     */
    public final static int JAVA_TYPE                  = 1;
    public final static int ADFBC_TYPE                  = 2;

    /**
     * Application module names as plain strings; a wrong name is only found when it is looked up
     * at run time.
     */
    public final static String PROFILE_SERVICE_PROVIDER =
        "oracle.apps.fnd.applcore.profiles.profileService.applicationModule.ProfileServiceAM";

    public final static String APPLICATION_SERVICE_PROVIDER =
        "oracle.apps.fnd.applcore.applications.applicationService.applicationModule.ApplicationAM";

    public final static String MESSAGE_SERVICE_PROVIDER =
        "oracle.apps.fnd.applcore.messages.messageService.applicationModule.MessageServiceAM";

    public final static String LOOKUP_SERVICE_PROVIDER =
        "oracle.apps.fnd.applcore.lookups.lookupService.applicationModule.LookupServiceAM";
    
    /**
     *  System property name for indicating if a process has been spawned
     **/
    public final static String SPAWNED_ENV_VAR = "SPAWNED_ENV";

    /**
     *  ESS Property substitution tag
     **/
    public final static String ESS_PROPERTY_SUBSTITUTION_TAG      = "ESSCP:";

    /**
     *  ESS String delimiter, used to delimited property names for substitution
     **/
    public final static String ESS_SUBSTITUTION_TAG_DELIMITER      = "%";

    /**
     * Key name, not a document id value.
     */
    public static final String REQUEST_DOCUMENT_ID = "ESS_UCM_DOC_ID";

    /**
     * Key name, not a path.
     */
    public static final String SPAWNED_EXECUTABLE_HOME = "EXT_executableHome";

    /**
     *  Resource Bundle Class name
     **/
    public static final String RESOURCE_BUNDLE_CLASS_NAME =
        "oracle.apps.fnd.applcp.resources.CPResourceBundle";
}
