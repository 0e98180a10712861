/*
 * Supplies the text for the ESS-EXT message keys that the applcp loggers write. Each entry pairs a
 * key with a pattern whose {n} placeholders are filled from the log record's parameters. A logger
 * created with this bundle's class name, as in CPEventListener, logs a key such as ESS-EXT-06000,
 * and the java.util.logging formatter replaces it with the pattern's text. ResourceBundle creates
 * the class through its public constructor and reads the static table through getContents.
 */
package oracle.apps.fnd.applcp.resources;

import java.util.ListResourceBundle;

/**
* Message Catalog For the ESS CP service
*/

public class CPResourceBundle extends ListResourceBundle {
    /**
     * ResourceBundle.getBundle creates this class by reflection, so a public no-argument
     * constructor has to stay.
     */
    public CPResourceBundle() {
        super();
    }

    /**
     * ListResourceBundle calls this when a key is first looked up and builds its lookup table from
     * the rows. The array is not read again after that.
     */
    public Object[][] getContents() {
        return contents;
    }

    /**
     * Rows are key and pattern pairs, and ListResourceBundle throws NullPointerException if either
     * is null. Keys use the ESS-EXT-nnnnn form grouped under the section comments, and row order
     * does not affect lookup. Patterns with placeholders are formatted by MessageFormat, so a
     * literal single quote in one must be written twice. Example: ESS-EXT-01200 with parameters
     * doPostProcess and 42 gives "ESS POST-PROCESSOR: doPostProcess begins for RequestID: 42". The
     * ESS-EXT-01601 family drops two placeholders, so the submitter moves from {4} to {2}.
     */
    static final Object[][] contents =
        {       
            { "oracle.core.ojdl.logging.MessageIdKeyResourceBundle", "" },
            
            //*************************************************************************************************************//
            //****************************************** ESS EXT INFO MESSAGES ********************************************//
            //*************************************************************************************************************//
            { "ESS-EXT-01010", "ESS PRE-PROCESSOR called for Request: {0} " },    
            { "ESS-EXT-01015", "ESS PRE-PROCESSOR has completed with {0} " }, 
            { "ESS-EXT-01020", "ESS PRE-PROCESSOR prepping for {0}" },
            { "ESS-EXT-01030", "Spawned Executable is {0}" },
            
            //*************************************************************************************************************//
            //****************************************** ESS EXT WARNING MESSAGES ******************************************//
            { "ESS-EXT-02000", "ESS PRE-PROCESSOR WARNING:" }, 
            { "ESS-EXT-02010", "No Text received for Logfile banner Message: {0}" },  
            { "ESS-EXT-02070", "ESS failure closing runtime service" },  
            { "ESS-EXT-02080", "ESS failure closing service" },  
            { "ESS-EXT-02090", "ESS failure terminating ApplSession" },  
            { "ESS-EXT-02120", "ESS failure calling Get SessionID" },  
            { "ESS-EXT-02130", "ESS failure closing session connection" },
            { "ESS-EXT-03350", "ESS Error: could not get original sessionID" },  
            { "ESS-EXT-03360", "Could not attach to session {0}" },
            //*************************************************************************************************************//
            //****************************************** ESS EXT ERROR MESSAGES ********************************************//
            { "ESS-EXT-03000", "ESS PRE-PROCESSOR ERROR: " },
	        { "ESS-EXT-03010", "Error retrieving RequestFileDirectory" },
            { "ESS-EXT-03015", "Request with request id: {0} has ERRORED as {1} has not been set" },
            { "ESS-EXT-03020", "Request with request id: {0} has ERRORED as {1} is set to {2} which is not a valid directory" },
            { "ESS-EXT-03025", "Request with request id: {0} has ERRORED as {1} is set to {2} which is not writable" },
            { "ESS-EXT-03030", "Request with request id: {0} has ERRORED due to {1} " },
            { "ESS-EXT-03050", "Error retrieving filePersistenceMode: {0} " },
            { "ESS-EXT-03060", "Unexpected Exception creating ApplicationService AM" },
            { "ESS-EXT-03070", "ESS PRE-PROCESSOR Exception checking for job executable class type" },
            { "ESS-EXT-03080", "ESS PRE-PROCESSOR Exception adding request log file banner message" },
            { "ESS-EXT-03090", "Failed to get writer for banner message. Check write permissions on directory: {0} " },
            { "ESS-EXT-03100", "ESS PRE-PROCESSOR Exception checking for concurrent request limit " },
            { "ESS-EXT-03110", "Failed to load ADR variables " },
            { "ESS-EXT-03130", "ESS PRE-PROCESSOR Exception in getting WLS directories " },
            { "ESS-EXT-03120", "ESS PRE-PROCESSOR Exception in loading env properties " },
            { "ESS-EXT-03140", "ESS PRE-PROCESSOR Exception in parsing job args" },
            { "ESS-EXT-03150", "ESS PRE-PROCESSOR Exception raised while getting PROD application base path" },
            { "ESS-EXT-03170", "ESS PRE-PROCESSOR Exception in callIncrementProc: " },
            { "ESS-EXT-03160", "ESS PRE-PROCESSOR Exception in applyIncrementProc: " },
            { "ESS-EXT-03190", "Error calling Increment Date Procedure: " },
            { "ESS-EXT-03180", "Failed to get connection in callIncrementProc: " },
            { "ESS-EXT-01040", "Job class execution started"},
            { "ESS-EXT-01050", "Job class execution completed" },    
            { "ESS-EXT-01060", "Instantiate job class  {0}" },
            { "ESS-EXT-03200", "Job class {0} is not an Executable" },
            { "ESS-EXT-03210", "Job class failed to instantiate" },
            { "ESS-EXT-03220", "ESS PRE-PROCESSOR Exception in creating ApplSession" },
            { "ESS-EXT-03230", "ESS PRE-PROCESSOR Exception initializing ADF Context" },
            { "ESS-EXT-03250", "Unexpected ESS PRE-PROCESSOR ERROR in Executable init" },
            
            //*************************************************************************************************************//
            //****************************************** ESS EXT Warning MESSAGES ******************************************//
            { "ESS-EXT-02020", "Error synchronizing Session during cleanup" },
            { "ESS-EXT-02030", "Error during ADFContext reset cleanup" },
            { "ESS-EXT-02040", "Error closing request files during cleanup" },
            { "ESS-EXT-02050", "ESS PRE-PROCESSOR failure processing the request params map" },
            { "ESS-EXT-02060", "ESS PRE-PROCESSOR failure writing to request log file" },
            { "ESS-EXT-02140", "ESS PRE-PROCESSOR job execution failure" },  
            
             //*************************************************************************************************************//
            //****************************************** ESS EXT Information MESSAGES ******************************************//
	        { "ESS-EXT-01070", "AsyncExecutable jobInstance execute invoked"},
	        { "ESS-EXT-01080", "AsyncExecutable jobInstance execute competed"},
	        { "ESS-EXT-01090", "AsyncExecutable jobInstance cancel invoked"},
	        { "ESS-EXT-01100", "AsyncExecutable jobInstance cancel competed"},
	        { "ESS-EXT-01110", "AsyncExecutable jobInstance onEvent invoked"},
	        { "ESS-EXT-01120", "AsyncExecutable jobInstance onEvent competed"},

             //*************************************************************************************************************//
            //****************************************** ESS EXT WARNING MESSAGES ******************************************//	      
	        { "ESS-EXT-03260", "AsyncExecutable cancel error" },
	        { "ESS-EXT-03270", "AsyncExecutable Error in onEvent" },
            { "ESS-EXT-03280", "Error in RuntimeService" },
            { "ESS-EXT-03290", "Error getting service details" },
	        {"ESS-EXT-03300", "ESS error initializing ApplSession"},
            { "ESS-EXT-03310", "ESS error calling InitReq" },    
            { "ESS-EXT-02100", "Failed to get Session Attribute  {0}" },
            { "ESS-EXT-03320", "ESS error getting session attribute" },
            { "ESS-EXT-02150", "Failed to set Session Security attribute {0}" },
            { "ESS-EXT-02110", "ESS failure synchronizing ApplSession" },
            { "ESS-EXT-02112", "ESS failure detaching ApplSession" },
            { "ESS-EXT-03330", "ESS error setting locale" }, 
            { "ESS-EXT-03340", "Error setting enableTrace" },
            { "ESS-EXT-03330", "ESS error setting locale" },   
            { "ESS-EXT-03240", "Error calling getNewConnection for ApplSession creation" },         

//*************************************************************************************************************//
            //****************************************** ESS EXT POST-PROCESSING MESSAGES ******************************************//
            //*************************************************************************************************************//
            { "ESS-EXT-01200", "ESS POST-PROCESSOR: {0} begins for RequestID: {1}" },  
            { "ESS-EXT-01210", "ESS POST-PROCESSOR completed with status {0} " },
            { "ESS-EXT-06000", "ESS POST-PROCESSOR ERROR: " },    
            { "ESS-EXT-05000", "ESS POST-PROCESSOR WARNING: " },     
            { "ESS-EXT-06005", "ESS POST-PROCESSOR ERROR: Serious Error caught during invocation of Action: {0} " }, 
            { "ESS-EXT-05010", "ESS POST-PROCESSOR failure terminating session" },
            { "ESS-EXT-05020", "ESS POST-PROCESSOR failure closing runtime service " },
            { "ESS-EXT-05030", "ESS POST-PROCESSOR failure returning ApplSession connection " },
            { "ESS-EXT-05040", "ESS POST-PROCESSOR failure releasing Clob file " },
            { "ESS-EXT-06010", "ESS POST-PROCESSOR ERROR:Not a post-processing action " },
            { "ESS-EXT-06020", "ESS POST-PROCESSOR ERROR: No files found for action  {0} and Request FMG {1}" },                        
            { "ESS-EXT-06030", "ESS POST-PROCESSOR Error trying to get PPAction: {0} " },    
            { "ESS-EXT-06040", "ESS POST-PROCESSOR ERROR: Could not update filePersistenceMode" },
                  
    		//*************************************************************************************************************//
            //****************************************** ESS EXT POST-PROCESSING UCM UPLOAD MESSAGES ******************************************//
            //*************************************************************************************************************//
            //info messages
            { "ESS-EXT-01220", "Content upload to UCM repository and request file directory purging completed successfully." },    
            //warning messages
            { "ESS-EXT-05050", "Content upload to UCM repository completed successfully, but request file directory purging failed. Setting ESS post processor state to WARNING" },    
            { "ESS-EXT-05060", "Content upload to UCM repository failed.Check the request file directory for log/output files generated by the Job request." },
            { "ESS-EXT-06050", "ESS is unable to connect to the Universal Content Management server. Verify that the UCM primary server connection is not null and configured correctly." },
            { "ESS-EXT-05070", "ESS is unable to connect to the Universal Content Management server {0}. Ensure that the UCM server configuration is correct and available for ESS request processing." },
            { "ESS-EXT-06060", "Error initializing file input stream for UCM upload" },
            { "ESS-EXT-06070", "Error uploading ESS file to UCM Server. File {0}  is not stored in the UCM repository" },
            { "ESS-EXT-06080", "Error processing AttachmentsService AM operations" },
            { "ESS-EXT-06090", "Error releasing AttachmentsService AM connection" },
            { "ESS-EXT-01230", "ESS file Uploaded to UCM server? : {0}" },    
            { "ESS-EXT-06100", "Error encountered during preparation of attachments row object" },
            { "ESS-EXT-06110", "Content repository connection was not found.  Ensure that the content repository is installed and configured correctly.Contact your system administration for assistance." },
            { "ESS-EXT-06120", "Interaction with the content repository has resulted in an unexpected error. Contact your system administrator and provide the stack trace and error information below." },
            { "ESS-EXT-06130", "Interaction with the Enterprise content repository has resulted in an unexpected error. Contact your system administrator and provide the stack trace and error information below." },
            //*************************************************************************************************************//
            //****************************************** ESS NOTIFICATION MESSAGES ******************************************//
            //*************************************************************************************************************//
            //info
            { "ESS-EXT-01600", "Process with ID {0} ({1}) has completed at {2} on {3} with a status of Success. This Process was submitted by {4}. " },
            { "ESS-EXT-01610", "Process with ID {0} ({1}) has completed at {2} on {3} with a status of Warning. This Process was submitted by {4}. " },
            { "ESS-EXT-01620", "Process with ID {0} ({1}) has completed at {2} on {3} with a status of Error. This Process was submitted by {4}. " },
            { "ESS-EXT-01630", "Process with ID {0} ({1}) has completed at {2} on {3} with a status of Business Error. This Process was submitted by {4}. " },
            { "ESS-EXT-01640", "Process with ID {0} ({1}) has completed at {2} on {3} with a status of Canceled. This Process was submitted by {4}. " },
            { "ESS-EXT-01650", "Process with ID {0} ({1}) has completed at {2} on {3} with an Unknown Status. This Process was submitted by {4}. " },

            //messages without completion time and date
            { "ESS-EXT-01601", "Process with ID {0} ({1}) has completed with a status of Success. This Process was submitted by {2}. " },
            { "ESS-EXT-01611", "Process with ID {0} ({1}) has completed with a status of Warning. This Process was submitted by {2}. " },
            { "ESS-EXT-01621", "Process with ID {0} ({1}) has completed with a status of Error. This Process was submitted by {2}. " },
            { "ESS-EXT-01631", "Process with ID {0} ({1}) has completed with a status of Business Error. This Process was submitted by {2}. " },
            { "ESS-EXT-01641", "Process with ID {0} ({1}) has completed with a status of Canceled. This Process was submitted by {2}. " },
            { "ESS-EXT-01651", "Process with ID {0} ({1}) has completed with an Unknown Status. This Process was submitted by {2}. " },
            
            //notify messages
            { "ESS-EXT-01500", "Notify has been initialized." },
            { "ESS-EXT-01510", "Notify has been invoked." },
            { "ESS-EXT-01520", "Notify called for {0} = {1}" },
            { "ESS-EXT-01530", "Notify UMS URL = {0} " },
            { "ESS-EXT-01540", "Notify UMS SAMLTokenPolicy = {0} " },
            { "ESS-EXT-01550", "Notify Send Message Received: {0} " },
            { "ESS-EXT-01560", "Notify Send Response: {0} " },
            { "ESS-EXT-01570", "Notify Send Response: empty list " },
            //warnings/errors
            { "ESS-EXT-06300", "Notify get SAML Policy error " },
            { "ESS-EXT-06310", "Notify Error in creating Client " },
            { "ESS-EXT-06320", "Notify Send Policy Exception " },
            { "ESS-EXT-06330", "Notify Send Service Exception " },
            { "ESS-EXT-06340", "Notify Send Error " },
            { "ESS-EXT-06350", "Notify Error " },
            //*************************************************************************************************************//
            //****************************************** ESS EXT NOTIFICATION INFO MESSAGES ******************************************//
             //*************************************************************************************************************//
            { "ESS-EXT-01680", "Enterprise Scheduler Notification [{0}] " }, 
            //*************************************************************************************************************//
            //****************************************** ESS EXT ERROR MESSAGES ******************************************//
            { "ESS-EXT-06500", "Error in Extended Context " }, 
            { "ESS-EXT-06510", "Error in Extended Context Initialize: {0} " },
            { "ESS-EXT-06550", "Error in Extended Context ADF Context Initialize" },
            { "ESS-EXT-06560", "Error in Extended Context ADF Context Reset" },
            { "ESS-EXT-06520", "Error in Extended Context Cleanup: {0} " },
            { "ESS-EXT-06530", "Error in Extended Context Terminate " },
            { "ESS-EXT-06540", "Error in Extended Context Initialize " },
           };
}
