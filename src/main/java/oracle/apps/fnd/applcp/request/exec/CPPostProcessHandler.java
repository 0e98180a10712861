package oracle.apps.fnd.applcp.request.exec;

import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.TreeMap;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import oracle.adf.share.ADFContext;
import oracle.apps.fnd.applcore.common.ApplSessionUtil;
import oracle.apps.fnd.applcp.model.applicationModule.EssExtensionsAttachmentsHandler;
import oracle.apps.fnd.applcp.request.postprocess.PostProcess;
import oracle.apps.fnd.applcp.request.postprocess.PostProcessingAction;
import oracle.apps.fnd.applcp.request.postprocess.PostProcessingRequestAction;
import oracle.apps.fnd.applcp.request.postprocess.PostProcessorState;
import oracle.apps.fnd.applcp.util.ESSContext;
import oracle.apps.fnd.applcp.util.PostProcessState;
import oracle.as.scheduler.ConstraintException;
import oracle.as.scheduler.HandlerAction;
import oracle.as.scheduler.HandlerStatus;
import oracle.as.scheduler.NotFoundException;
import oracle.as.scheduler.PostProcessHandler;
import oracle.as.scheduler.RequestExecutionContext;
import oracle.as.scheduler.RequestParameters;
import oracle.as.scheduler.RequestType;
import oracle.as.scheduler.RuntimeService;
import oracle.as.scheduler.RuntimeServiceException;
import oracle.as.scheduler.RuntimeServiceHandle;
import oracle.as.scheduler.State;
import oracle.as.scheduler.ValidationException;
import oracle.as.scheduler.cp.SubmissionUtil;
import oracle.as.scheduler.cp.file.LogFile;
import oracle.as.scheduler.cp.file.OutputFile;
import oracle.as.scheduler.request.ContentDetail;
import oracle.as.scheduler.request.ContentHandle;

/**
 * Post-process handler for ESS requests.
 *
 * 1. Initializes the ADF context and the ApplSession for the request.
 * 2. Copies the DB log/output content of the request to the OS work files.
 * 3. Runs the registered post-processing actions of the request.
 * 4. Records the output file list, stores log/output files as attachments
 *    and purges the OS work directories when files are persisted as content.
 * 5. Restores the prior ADF context.
 */
public class CPPostProcessHandler implements PostProcessHandler {

    /**
     * @param ctxt
     * @param params
     * @return HandlerAction
     */
    public HandlerAction postProcess(RequestExecutionContext ctxt, 
                                     RequestParameters params) {

        // Only the request id is taken from the execution context; all the work runs in
        // doPostProcess with the PPCALLOUT state, which turns on work-file fetching for any
        // request whose type is not JOB_SET.
        long requestID = ctxt.getRequestId();

        return doPostProcess(requestID, params, 
                             PostProcessorState.PPCALLOUT);
    } 


    /**
     * Callers other than postProcess can pass another state such as LISTENER; that state changes
     * which files are fetched, which actions may run and whether the ApplSession is terminated in
     * the finally block. The result comes from getExitStatus, except when the ApplSession cannot
     * be set, which returns SYSTEM_ERROR at once, and when an uncaught Throwable escapes.
     */
    public HandlerAction doPostProcess(long requestID, 
                                       RequestParameters params, 
                                      PostProcessorState inPPState){


        /*
         * We will use the following flags to track the status of the job
         */
        PostProcessState nextStep = PostProcessState.SUCCESS;
        RuntimeService rService = null;
        RuntimeServiceHandle rHandle = null;
        State jobState = null;
        String mSessionID = null;
        // Stays true unless the request carries a non-null outputOverride parameter; when it turns
        // false, actions still run in the LISTENER state but are skipped in PPCALLOUT.
        boolean noOverride = true;
        boolean filesOn = false, delFilesOn = false;
        String filePersistenceMode = null;
        // Holds the scheduler exception caught below, if any, so getExitStatus can attach it to
        // the SYSTEM_ERROR action; it stays null on the normal path.
        Throwable retT = null;
        String reqType = null;
        ADFContext oldADFC = null;

        // Stored on the instance because invokePostProcessing reads mPPState instead of receiving
        // it as a parameter.
        mPPState = inPPState;

        /*
         * Tracks whether an ApplSession was established for this request
         */
        boolean establishedApplSession = false; 

        try {
            
            // Calling getOLog first creates the logger; canLog returns false while oLog is still
            // null, so without this the guarded log calls below would never log.
            getOLog();
            // initContext returns the ADF context that was active before, and the finally block
            // hands it back to resetContext on every path.
            oldADFC = ServiceHelper.initContext();
            if (canLog(Level.FINEST))
                getOLog().log(Level.FINEST,"ADF context initialized");
                
            if (canLog(Level.INFO))
                getOLog().log(Level.INFO, "ESS-EXT-01200", 
                              new Object[] { mPPState, requestID});
            
            // get a handle to the RuntimeService
            rService = ESSContext.getRuntimeService();
            // The handle opened here is closed in the finally block, including after the early
            // return when the ApplSession cannot be set.
            rHandle = rService.open();
            
            try{
                // The returned flag records whether this call set up a session; only then does the
                // LISTENER branch of the finally block terminate it.
                establishedApplSession = CPRequestContext.setApplSession(requestID, params);
            }catch(Throwable t){
                // This return skips getExitStatus, but the finally block still closes the handle
                // and restores the ADF context; establishedApplSession is still false, so no
                // session is terminated.
                return new HandlerAction(HandlerStatus.SYSTEM_ERROR, 
                                         "PostProcessing failed to set ApplSession", t);
            }
            /*
             * Get the Job status
             */    
            jobState = rService.
                            getRequestDetail(rHandle, requestID).
                                    getState();
            /*
             * Retry/recovery states are treated as ERROR
             */                        
            if (jobState == State.ERROR_AUTO_RETRY ||
                jobState == State.ERROR_MANUAL_RECOVERY)
                jobState = State.ERROR;
            /*
             * Check for an output override,
             * This parameter may not be present so add in some
             * robust null checks
             */
            if (params.contains("outputOverride") &&
                params.getValue("outputOverride") != null)
                noOverride = false;

            /*
             * Job sets have no LOG/OUT files of their own to extract
             */
            reqType = rService.getRequestDetail(rHandle, requestID).getType();             
            if (canLog(Level.FINEST))
                getOLog().log(Level.FINEST, "PostProcess Request Type value: " + 
                                               reqType);

            /*
             * delFilesOn: the OS work files may be deleted after processing.
             * filesOn: files need to be pulled from the DB to the OS.
             */
            delFilesOn = (mPPState == PostProcessorState.PPCALLOUT ||
                         mPPState == PostProcessorState.LISTENER && 
                         jobState == State.ERROR);

            // delFilesOn is PPCALLOUT, or LISTENER with a job in ERROR, because && binds tighter
            // than ||; filesOn also excludes the JOB_SET type. For example, a LISTENER call on a
            // SUCCEEDED job leaves both false, so nothing is fetched, listed, uploaded or deleted.
            filesOn = (delFilesOn && !reqType.equals("JOB_SET"));
        
            if (filesOn) {
                if (canLog(Level.FINE))
                    getOLog().log(Level.FINE, "Fetching files...");
                // Runs before invokePostProcessing, so the output file written into
                // SYS_outputWorkDirectory is already there when getFilteredFiles lists that
                // directory for an action.
                fetchFiles(rService, rHandle, requestID, params);
            }
            
            /*  if this is the listener or if there is no output override
             *  then begin the post-processing activities
             */     
            if (mPPState == PostProcessorState.LISTENER || noOverride) {
                if (canLog(Level.FINE))
                    getOLog().log(Level.FINE, "Calling post-processing actions...");
                // nextStep starts at SUCCESS and is replaced only here and in the catch blocks;
                // with no runnable actions invokePostProcessing returns SUCCESS.
                nextStep = invokePostProcessing(rService, requestID, params, jobState);
            }

            /*
             * Record the file outputs that exist at this moment and, when
             * files are persisted as content, store them as attachments
             */
            if (filesOn){
                if (canLog(Level.FINE))
                    getOLog().log(Level.FINE, "Populating file output list...");
                // Listing after the actions have run means files that actions left in the output
                // work directory appear in SYS_outputList too.
                populateFileOutputList(rService, rHandle, requestID, params);

                try{
                    // If the mode cannot be read it stays null, which skips both the upload and
                    // the deletion below. Because the mode is only read inside this block,
                    // deleteOSFiles can run only when filesOn was true, so a JOB_SET request never
                    // reaches it here.
                    filePersistenceMode = SubmissionUtil.getFilePersistenceMode();
                }catch(Exception fex){

                    if (canLog(Level.SEVERE))
                        getOLog().log(Level.SEVERE, "ESS-EXT-06000", fex);
                }
                    
                if (canLog(Level.FINE)){
                    getOLog().log(Level.FINE, "filePersistenceMode:" + filePersistenceMode );        
                }
                    
                // processAttachments hands nextStep back unchanged, so upload failures do not
                // alter the exit status.
                if ("content".equalsIgnoreCase(filePersistenceMode)) {
                    //save  LOG/OUT files to attachments
                    nextStep = processAttachments(requestID, params, rService, rHandle, 
                                                  nextStep);
                    if (canLog(Level.FINE))
                        getOLog().log(Level.FINE, "Processing attachments LOG/OUT files STATE" + nextStep );
                }


            }

            /* Once the files are persisted as content the OS copies can go
             */
            if (delFilesOn &&
                  "content".equalsIgnoreCase(filePersistenceMode))  
                deleteOSFiles(requestID, params, rService, rHandle); 

            // Write a log entry.
            if (canLog(Level.INFO))
                getOLog().log(Level.INFO, "ESS-EXT-01210", mPPState);
            
        } catch (NotFoundException nfE){

                // All four scheduler exceptions are handled alike: the step becomes ERROR and the
                // exception is kept for the handler action built in getExitStatus.
                nextStep = PostProcessState.ERROR;
                retT = nfE;
                if (canLog(Level.SEVERE))
                    getOLog().log(Level.SEVERE, "ESS-EXT-06000", nfE);

        }catch (ConstraintException cs){

                nextStep = PostProcessState.ERROR;
                retT = cs;
                if (canLog(Level.SEVERE))
                    getOLog().log(Level.SEVERE, "ESS-EXT-06000", cs);

        }catch (RuntimeServiceException rsE){

                nextStep = PostProcessState.ERROR;
                retT = rsE;
                if (canLog(Level.SEVERE))
                    getOLog().log(Level.SEVERE, "ESS-EXT-06000", rsE);

        }catch (ValidationException vE){

                nextStep = PostProcessState.ERROR;
                retT = vE;
                if (canLog(Level.SEVERE))
                    getOLog().log(Level.SEVERE, "ESS-EXT-06000", vE);

        }catch (Throwable t){
            // Any other Throwable, including runtime exceptions and errors from the helpers,
            // reaches the caller after the finally block has run; getExitStatus is not reached.
            throw t;

        } finally {
            /*
             * End the session, close the runtime handle and restore the ADF context 
             */
            if (mPPState == PostProcessorState.LISTENER &&
                establishedApplSession){
                try{
                    // Reached only for LISTENER calls that set up their own session; PPCALLOUT
                    // calls leave the ApplSession in place. A failure to terminate is logged, and
                    // the handle is still closed.
                    ApplSessionUtil.terminateSession();
                }catch(Exception e){
                    if (canLog(Level.WARNING))
                        getOLog().log(Level.WARNING, "ESS-EXT-05010", e);
                } finally{
                    try{
                        // The nested finally blocks keep the order session end, handle close,
                        // context reset, and run each step even if the one before it threw.
                        rService.close(rHandle);
                    }catch(RuntimeServiceException rsE1){
                        if (canLog(Level.WARNING))
                            getOLog().log(Level.WARNING, "ESS-EXT-05020", rsE1);
                    }finally{
                        ServiceHelper.resetContext(oldADFC);
                        if (canLog(Level.FINEST))
                            getOLog().log(Level.FINEST, "Reset ADF context complete");                    
                    }
                }
            }else{
                try{
                    // Same close-and-reset sequence as the LISTENER branch, without ending a
                    // session.
                    rService.close(rHandle);
                }catch(RuntimeServiceException rsE1){
                    if (canLog(Level.WARNING))
                        getOLog().log(Level.WARNING, "ESS-EXT-05020", rsE1);
                }finally{
                    ServiceHelper.resetContext(oldADFC);    
                    if (canLog(Level.FINEST))
                        getOLog().log(Level.FINEST, "Reset ADF context complete");                    
                }            
            }

        }
        
        // Runs after the finally block, so it combines whatever nextStep and retT the try or catch
        // blocks left with the job state read earlier; jobState is null if reading it failed.
        return getExitStatus(nextStep, params, jobState, retT);
    }


    /*
     * Surveys the output work directory for the output files and
     * records them on the request
     */
    private void populateFileOutputList(RuntimeService rService, 
                                        RuntimeServiceHandle rHandle, 
                                        long requestID,
                                        RequestParameters params) 
                                            throws NotFoundException,
                                                   ConstraintException,
                                                   RuntimeServiceException,
                                                   ValidationException{

        // With no parameter nothing is recorded; an existing but empty directory still writes an
        // empty SYS_outputList.
        String outputDir = (String)params.getValue("SYS_outputWorkDirectory");

        if (outputDir != null) {

            File f = new File(outputDir);

            if (f.isDirectory()) {

                File[] files = f.listFiles();
                StringBuffer foListBuf = new StringBuffer();
                for (int i = 0; i < files.length; i++) {

                    try{
                        foListBuf.append(files[i].getCanonicalPath());
                        // Paths are joined by ';' with none after the last, e.g. two files give
                        // 'a/1.txt;a/1.pdf'. A file whose canonical path cannot be read is left
                        // out.
                        foListBuf.append((i < (files.length -1))? ";":""); 

                    }catch(IOException e){

                        if (canLog(Level.FINE))
                            getOLog().log(Level.FINE, "Error getting path to file" + files[i]);

                        // nothing else to do but skip
                    }
                }
              
                // Replaces any earlier SYS_outputList value; the scheduler exceptions thrown here
                // propagate to doPostProcess and make the result ERROR.
                rService.updateRequestParameter(rHandle, requestID, 
                                                "SYS_outputList", 
                                                foListBuf.toString());
           }

        }
    }

    /*
     * fetchFiles copies the DB log and output content of the request
     * to the OS log and output files
     */
    private void fetchFiles(RuntimeService rService, 
                            RuntimeServiceHandle rHandle, 
                            long requestID,
                            RequestParameters params){

        // The database content names embed the request id, e.g. request 1234 reads 'l1234.tmp' for
        // the log and 'o1234.tmp' for the output.
        String logName = "l" + String.valueOf(requestID) + ".tmp";
        String outName = "o" + String.valueOf(requestID) + ".tmp";
        String readString;
        ContentDetail oDetail = null;
        ContentDetail lDetail = null;
        ContentHandle oHandle = null; 
        ContentHandle lHandle = null;
        // Upper bound on characters per getTextContent call; the loops treat a read of this length
        // as a sign that more content may follow.
        int maxChars = 32767;
        
        // Every failure inside, including ones from the file writers, is caught at the end and
        // only logged, so doPostProcess continues with whatever was copied.
        try {
        
            //Check if a DB log file has been written. if so transfer it to the OS FS
            lDetail = 
                rService.getOutputContentDetail(rHandle, requestID, logName);
            
            // Check if a DB output file has been written. if so transfer it to OS FS     
            oDetail = 
                rService.getOutputContentDetail(rHandle, requestID, outName);
                
           /*
            * A missing DB file is not an error
            */
            if (lDetail != null && lDetail.getSize() > 0){
  
                // Get a handle to the physical file.
                if (canLog(Level.FINEST))
                    getOLog().log(Level.FINEST, "DB log file detected.");                

                // Only reached for a non-empty log entry, so an empty or missing database log
                // creates no LogFile. A null handle is logged at INFO and the copy is skipped.
                lHandle = rService.openOutputContent(rHandle, requestID, logName);
                if (lHandle != null) {

                    // copy file      
                    LogFile log = getLogFile(requestID, params);
                    if (canLog(Level.FINEST))
                        getOLog().log(Level.FINEST, "Logfile obtained.");
                    if (canLog(Level.FINEST))
                        getOLog().log(Level.FINEST, "Logfile = " + log.getFileName());
                    // BufferedWriter takes a Writer, so LogFile is written as a character stream;
                    // text reaches it when the buffer fills or is closed.
                    BufferedWriter writer = new BufferedWriter(log);
                    try {
                        
                        readString = new String(rService.getTextContent(rHandle, lHandle, maxChars));
                        // Content is read in chunks of maxChars, and a chunk shorter than maxChars
                        // ends the loop. 70000 characters are read as 32767, 32767 and 4466. When the
                        // size is an exact multiple of maxChars, one more read is made.
                        while (true) {

                            if (readString == null)
                                break;
                         
                            writer.write(readString, 0, readString.length());
                            if (readString.length() >= maxChars){ 
                                readString = new String(rService.getTextContent(rHandle, lHandle, maxChars));
                            } else {
                                /*
                                 * A short read means the content is exhausted
                                 */
                                break;
                            }
                        }
                    } finally {
                        // Closing the writer flushes the buffered text to the OS file. The content
                        // handle is closed after that, whether or not the copy failed.
                        try {
                            writer.close();
                        } finally {
                            // Close the content
                            rService.closeContent(rHandle, lHandle);
                        }
                    }
                } else {
                    if (canLog(Level.INFO))
                        getOLog().log(Level.INFO, "DB log file detected but no handle achieved.");
                }
        
                
            } else { 
                
                if (canLog(Level.FINE))
                    getOLog().log(Level.FINE, "No db log file created.");
            }

            /*
             * Now transfer the data to the OS FS output file
             * 
             */
            if (oDetail != null && oDetail.getSize() > 0){
                
                if (canLog(Level.FINEST))
                    getOLog().log(Level.FINEST, "DB output file detected.");                
                // Mirrors the log copy: only a non-empty output entry is opened, and its text goes
                // to the OutputFile that getOutputFile builds.
                oHandle = rService.openOutputContent(rHandle, requestID, outName);
                if (oHandle != null) {
                    OutputFile out = getOutputFile(requestID, params);
                    if (canLog(Level.FINEST))
                        getOLog().log(Level.FINEST, "Outputfile obtained.");
                    if (canLog(Level.FINEST))
                        getOLog().log(Level.FINEST, "Outputfile = " + out.getFileName());
                    BufferedWriter writer = new BufferedWriter(out);
                    try {
              
                        // Same chunked read loop as the log copy above, reading from oHandle.
                        readString = new String(rService.getTextContent(rHandle, oHandle, maxChars));
                        while (true) {
                      
                            if (readString == null)
                                break;
                            
                            writer.write(readString, 0, readString.length());
                            if (readString.length() >= maxChars){ 
                                readString = new String(rService.getTextContent(rHandle, oHandle, maxChars));
                            } else {
                                break;
                            }
                        }
                    } finally {
                        try {
                            // As for the log, the writer is closed first and the content handle
                            // after it, even if closing the writer throws.
                            writer.close();
                        } finally {
                            rService.closeContent(rHandle, oHandle);
                        }
                    }
        
                } else {
                    if (canLog(Level.INFO))
                        getOLog().log(Level.INFO, "DB output file detected but no handle achieved.");
                }
                
            } else {
                                    if (canLog(Level.FINE))
                    getOLog().log(Level.FINE, "No db output file created.");                        
            } 

        } catch (Throwable t) {
            // Failures here do not change nextStep; the request can still finish as PROCEED with
            // no OS copies.
            if (canLog(Level.SEVERE))
                getOLog().log(Level.SEVERE, "ESS-EXT-06000", t);
        }
    }
    
    
    /*  
     * Combines the post-processing result with the job state: an error
     * in either gives an error, otherwise a warning in either gives a warning
     */
    private HandlerAction getExitStatus(PostProcessState nextStep, 
                                        RequestParameters params,
                                        State requestState,
                                        Throwable retT){

        PostProcessState finalAction = null;
        State jobAction = null;
        
        // A requestStatus parameter equal to 'WARNING' replaces the job state; any other value, or
        // none, keeps the state read from the request.
        if (params.contains("requestStatus") &&
            params.getValue("requestStatus") != null &&
            ((String)params.getValue("requestStatus")).
                equals("WARNING"))
            jobAction = State.WARNING;
        else 
            jobAction = requestState;

        // ERROR from either side wins over WARNING. For example, nextStep SUCCESS with job state
        // ERROR gives SYSTEM_ERROR, nextStep WARNING with job state SUCCEEDED gives WARN, and a
        // null job state with nextStep ERROR still gives SYSTEM_ERROR.
        if (nextStep == PostProcessState.ERROR ||
            jobAction == State.ERROR)
            return new HandlerAction(HandlerStatus.SYSTEM_ERROR,
                                     "PostProcessing has errored", 
                                     retT);
        else if (nextStep == PostProcessState.WARNING ||
                 jobAction == State.WARNING)
            return new HandlerAction(HandlerStatus.WARN,
                                     "PostProcessing has completed in a Warning state", 
                                     retT);
        else{
                // Reached when neither value is an error or a warning, which includes job states
                // such as SUCCEEDED or COMPLETED and a null state.
                return new HandlerAction(HandlerStatus.PROCEED);
        }
    }    
    
    /*
     * Builds the OS log file of the request
     */
    private LogFile getLogFile(long requestID, 
                               RequestParameters params) throws IOException {
        
        String workDir = (String)params.getValue("SYS_logWorkDirectory");
        String logLevel = (String)params.getValue("logLevel");
        Integer lLevel;
        // A missing logLevel gives level 1; a non-numeric value makes parseInt throw, which
        // fetchFiles catches and logs. The file is '<id>.log' in SYS_logWorkDirectory, e.g.
        // '1234.log'.
        if (logLevel == null)
           lLevel = 1;
         else
           lLevel = Integer.parseInt(logLevel) ;                      
                
        LogFile log = new LogFile(workDir, (String.valueOf(requestID) + ".log"), lLevel);
        
        return log;
                
    }
    
    /*
     * Builds the OS output file of the request
     */
    private OutputFile getOutputFile(long requestID, 
                                     RequestParameters params) throws IOException {

        String workDir = (String)params.getValue("SYS_outputWorkDirectory");
        String outputExtension = "txt";
        
        // The extension defaults to 'txt'; a defaultOutputExtension parameter replaces it, so
        // request 1234 with value 'pdf' gets '1234.pdf'. The default '.txt' name is what
        // processAttachments later uploads with the UTF-8 text type.
        if (params.contains("defaultOutputExtension"))
            outputExtension = (String)params.getValue("defaultOutputExtension");
        
        OutputFile out = new OutputFile(workDir, (String.valueOf(requestID) + "." + outputExtension));
        
        return out;

    }
    
    /*
     * Runs the actions defined for this job according to the job state
     * (success, warning or error) and records each action's status
     */
    private PostProcessState invokePostProcessing(RuntimeService rService,
                                                  long requestID, 
                                                  RequestParameters params,
                                                  State jobState) {
        
        // A new map on each call, so output lists of 'L' actions from an earlier request handled
        // by this instance are not visible here; invokeAction reads and fills it.
        fileOutputMap = new HashMap<String,ArrayList>();
        PostProcessState current = PostProcessState.SUCCESS;
        HashMap<String, PostProcessingAction> actionsMap = null;

        if (canLog(Level.FINE))
            getOLog().log(Level.FINE, "Getting post-processing request actions...");
        // Keyed by the order number text taken from pp.action.N and pp.N.* parameter names.
        HashMap<String, PostProcessingRequestAction> reqActionMap =
            getRequestActions(params);

        if (canLog(Level.FINE))
            getOLog().log(Level.FINE, "Getting post-processing actions...");

        // Get the actions information.
        if (reqActionMap.keySet().size() > 0)
            actionsMap = getRegisteredActions();

        /*
         * Sort the requested actions by their registered SeqNo and action order
         */
        Collection<PostProcessingRequestAction> requestActions = 
            sortRequestActions(reqActionMap, actionsMap);
        
        // Iterates in the TreeMap order built by sortRequestActions. With no requested actions the
        // registered actions are never loaded and this loop does not run, so the null actionsMap
        // is never read.
        for (PostProcessingRequestAction reqAction : requestActions) {

            if (canLog(Level.FINE)){
                getOLog().log(Level.FINE, "Processing action: " + reqAction.getActionShortName());
                getOLog().log(Level.FINE, "Action FMG: " + reqAction.getFileManagementGroup());
                getOLog().log(Level.FINE, "Action Order: " + reqAction.getActionOrder());

                if (reqAction.isRunOnSuccess())
                    getOLog().log(Level.FINE, "Run on Success");
                if (reqAction.isRunOnWarning())
                    getOLog().log(Level.FINE, "Run on Warning");
                if (reqAction.isRunOnError())
                    getOLog().log(Level.FINE, "Run on Error");

            }
            
            // Not null here: sortRequestActions leaves out every requested action whose short name
            // has no registered entry.
            PostProcessingAction action = 
                actionsMap.get(reqAction.getActionShortName());

            /*
             * "F" actions run only in the listener; other actions run
             * in the listener only when the job is in error
             */
            if (action.getType().equals("F") && 
                mPPState != PostProcessorState.LISTENER || 
                !(action.getType().equals("F")) &&
                jobState != State.ERROR &&
                mPPState == PostProcessorState.LISTENER) { 
                
                // The skip test reads as (type 'F' and not LISTENER) or (type not 'F', job not in
                // ERROR, and LISTENER), because && binds tighter than ||. A LISTENER call on a
                // WARNING job, for instance, skips every non-'F' action. Skipped actions get no
                // status update and do not affect the overall state.
                if (canLog(Level.FINE))
                    getOLog().log(Level.FINE, "Action not invokable in this context");            
                continue;
            }
            // Actions that pass the context check are first marked SET_TO_RUN ('Z'); if no run
            // flag matches the job state, that stays their final status.
            PostProcessState result = PostProcessState.SET_TO_RUN;

            updateActionStatus(rService, requestID,
                               result, reqAction.getActionOrder());

            // COMPLETED qualifies in any post-processor state, but SUCCEEDED only in LISTENER,
            // because the && groups with SUCCEEDED alone. A PPCALLOUT call on a SUCCEEDED job
            // therefore runs no on-success action.
            if ((jobState == State.COMPLETED ||
                 jobState == State.SUCCEEDED && 
                 mPPState == PostProcessorState.LISTENER) &&                
                 reqAction.isRunOnSuccess()){

                result = invokeAction(rService, reqAction, action, requestID, params);

            } else if (jobState == State.WARNING &&
                       reqAction.isRunOnWarning()) {

                result = invokeAction(rService, reqAction, action, requestID, params);

            } else if (jobState == State.ERROR &&
                       reqAction.isRunOnError()) {

                result = invokeAction(rService, reqAction, action, requestID, params);

            } else {
                // jobState is not null here, because a failure to read it makes doPostProcess
                // leave its try block before this method is called.
                if (canLog(Level.FINE))
                    getOLog().log(Level.FINE, "Didn't run.." + reqAction.getActionShortName());
                if (canLog(Level.FINE))
                    getOLog().log(Level.FINE, "Didn't run state:" + jobState.toString());

            }     
            
            /* Only non-"F" actions count towards the overall
             * post-processing state
             */
            if (!(action.getType().equals("F")))          
                current = getLeast(current, result);

            // Writes the final status. SET_TO_RUN counts as SUCCESS in getLeast, so an action that
            // did not run leaves the overall state unchanged.
            updateActionStatus(rService, requestID,
                               result, reqAction.getActionOrder());                                    
        }
        
        // Worst result among the non-'F' actions that passed the context check: ERROR beats
        // WARNING, which beats everything else.
        return current;
    }

    /**
     * Maps a PostProcessState to the one-letter code written as request parameter
     * 'pp.<order>.status'; a state outside the listed ones leaves the value null.
     */
    private void updateActionStatus(RuntimeService rService, long requestID, 
                                    PostProcessState result, int actionOrder){
        String status = null;
        if (result == PostProcessState.SUCCESS)
            status = COMPLETE;
        else if (result == PostProcessState.WARNING)
            status = WARNING;
        else if (result == PostProcessState.ERROR)
            status = ERROR;
        else if (result == PostProcessState.SET_TO_RUN)
            status = SET_TO_RUN;
        else if (result == PostProcessState.NO_FILE)
            status = NO_FILE;
        else if (result == PostProcessState.RUNNING)
            status = RUNNING;                
        else if (result == PostProcessState.BEGINNING)
            status = BEGINNING;   
        RuntimeServiceHandle rHandle = null;
        try{
            
            // The rService argument is replaced with the service from ESSContext, and a new handle
            // is opened and closed for each status write, apart from the handle doPostProcess
            // holds.
            rService = ESSContext.getRuntimeService();
            rHandle = rService.open();
        
                // Action order 3, for example, gives the name 'pp.3.status'.
                String mStatus =  "pp." + String.valueOf(actionOrder) +  
                    ".status";
            getOLog().log(Level.INFO, 
                "Setting action "+actionOrder + " property "+mStatus+" to value " + status);
            // Failures are only logged, so a status that cannot be written never stops the action
            // loop.
            rService.updateRequestParameter(rHandle, requestID, mStatus, status);
        }catch(Exception e){
            if (canLog(Level.WARNING))
                getOLog().log(Level.WARNING, "ESS-EXT-05000", e);
        }finally{
            try{
                rService.close(rHandle);
            }catch(Exception e){
                if (canLog(Level.WARNING))
                    getOLog().log(Level.WARNING, "ESS-EXT-05000", e);
            }
        }
    }
    
    /*
     * Instantiates the action class and invokes it with the request
     * arguments and the files of its file management group
     */
    private PostProcessState invokeAction(RuntimeService rService,
                                          PostProcessingRequestAction reqAction ,
                                          PostProcessingAction action, 
                                          long requestID,
                                          RequestParameters params) {
  
        // result starts as RUNNING, so the status written below marks the action as running before
        // it is invoked.
        Object actionInstance = null;
        PostProcessState result = PostProcessState.RUNNING;
        ArrayList<String> gFFiles = null;

        try {
            
            // The class is loaded and initialized through the thread's context class loader; a
            // missing class throws, and the outer catch returns ERROR.
            Class<?> actionClass =
                Class.forName(action.getActionClass(), true,                              
                              Thread.currentThread().getContextClassLoader());     
            
            //We are not a PP instance
            if (!PostProcess.class.isAssignableFrom(actionClass)) {
                
                if (canLog(Level.SEVERE))
                    getOLog().log(Level.SEVERE, "ESS-EXT-06010");

                // A class that does not implement PostProcess is rejected before any instance is
                // made or any status is written.
                return PostProcessState.ERROR;
            }

            //build a new PP object
            actionInstance = actionClass.newInstance();
            
            if (canLog(Level.FINE))
                oLog.log(Level.FINE, 
                         "Executing post-processing action " + action.getClass());
            
        
            // Writes 'R' for this action order, between the 'Z' set by the caller and the final
            // status.
            updateActionStatus(rService, requestID, result, reqAction.getActionOrder());

            if (canLog(Level.FINE))
                oLog.log(Level.FINE, 
                         "Executing post-processing action " + 
                             action.getActionClass());

            // retrieve the files for this group
            if (!(action.getType().equals("F"))) {
                
                // A numeric group refers to the output files of an earlier action
                try{
                                        
                    // parseInt only tests whether the group is numeric, and its value is
                    // discarded. A group such as '2' takes the list stored by the 'L' action with
                    // order 2, while a non-numeric group is treated as the name of a request
                    // parameter holding file patterns.
                    Integer.parseInt(reqAction.getFileManagementGroup());
                    gFFiles = fileOutputMap.get(reqAction.getFileManagementGroup().intern());                          
                            
                }catch(NumberFormatException e){
                    // Otherwise the group names a file filter parameter
                    gFFiles = getFilteredFiles(reqAction, params);
                }
            }     
            
            // and invoke it.        
            try {
                /*
                 * "F" actions do not need files
                 */
                if (!(action.getType().equals("F")) && 
                    gFFiles.size() == 0){

                    // An empty file list ends a non-'F' action as ERROR without calling it.
                    if (canLog(Level.SEVERE))
                        oLog.log(Level.SEVERE, "ESS-EXT-06020",
                                 new Object[]{action.getShortName(),
                                              reqAction.getFileManagementGroup()});
                    
                    result = PostProcessState.ERROR;              
                } else {
                    // 'F' actions get a null file list. The returned state becomes the result;
                    // afterwards, for 'L' actions, getOutputFileList is stored under this action's
                    // order text, whatever that result was.
                    result = ((PostProcess)actionInstance).invokePostProcess(requestID, 
                                               reqAction.getArguments(), 
                                               gFFiles);
                }
                
            } catch (Exception e){

                if (canLog(Level.SEVERE))
                    getOLog().log(Level.SEVERE, "ESS-EXT-06000", e);

                // Exceptions from the action mark it ERROR but still let an 'L' action's output
                // list be recorded below.
                result = PostProcessState.ERROR;
            } catch (Error err) {
                
                if (canLog(Level.SEVERE)) {
                    getOLog().log(Level.SEVERE, "ESS-EXT-06005", action.getShortName());
                    getOLog().log(Level.SEVERE, "ESS-EXT-06000", err);
                }
                // Errors thrown by the action are caught too, so one failing action does not stop
                // the remaining ones.
                result = PostProcessState.ERROR;                
            }
  
            // Now capture the output files so that they can be used 
            // in subsequent groups.
            if (action.getType().equals("L")) 
                fileOutputMap.
                    put(String.valueOf(reqAction.getActionOrder()).intern(),
                        ((PostProcess)actionInstance).getOutputFileList()); 
        } catch (Exception e){

            // Reached for class loading, instantiation or output-list failures; result becomes
            // ERROR even if the action itself had returned SUCCESS.
            result = PostProcessState.ERROR;

            if (canLog(Level.SEVERE))
                getOLog().log(Level.SEVERE, "ESS-EXT-06000", e);
        }        
        
        return result;
    }
    
    
    /*
     * Returns the files of the output work directory that match any of
     * the comma separated patterns of the action's file management group
     */
    private ArrayList getFilteredFiles(PostProcessingRequestAction reqAction, 
                                       RequestParameters params){
                                          
        // Stays null if no request parameter has exactly the group's name, and an empty list is
        // then returned.
        String fmg = null;
        String mArray[], fileList[];
        ArrayList<String> filteredFiles = 
            new ArrayList<String>();
            
        
        try{
            for(Iterator<String> names = params.getNames().iterator(); 
                   names.hasNext(); ){
            
                String name = names.next();
            
                // The name comparison is exact and case-sensitive; the first match ends the
                // search.
                if (name.equals(reqAction.getFileManagementGroup())){
                
                    fmg = (String) params.getValue(name);                    
                    break;
                }
            }
      
            if (fmg != null){
                // Each comma-separated piece is a regular expression that must match a whole file
                // name, since String.matches anchors both ends. With the value '.*pdf,.*txt' and
                // files '1234.pdf', '1234.txt' and '1234.log', the first two are returned.
                mArray = fmg.split(",");
            
                // list returns bare names rather than paths, so the action receives names relative
                // to SYS_outputWorkDirectory, unlike the canonical paths in SYS_outputList.
                fileList =  
                    new File((String)params.getValue("SYS_outputWorkDirectory")).list();
    
                for (int i = 0; i < mArray.length; i++){
                
                    for (int j = 0; j < fileList.length; j++){
                    
                        // Patterns are tried in order in the outer loop, so results are grouped by
                        // pattern, and a file matched by two patterns appears twice.
                        if (fileList[j].matches(mArray[i]))
                            filteredFiles.add(fileList[j]);
                    }    
                }
            }
                        
            // Any failure, such as an invalid pattern, is logged in the catch below, and the files
            // found so far are returned.
            return filteredFiles;
        }catch(Exception e){
         
            if (canLog(Level.SEVERE))
                getOLog().log(Level.SEVERE, "ESS-EXT-06000", e);
        }    

        return filteredFiles;
    }

    /* 
     * Reads the registered post-processing actions keyed by short name.
     * Errors are logged, not thrown.
     */
    private HashMap<String, PostProcessingAction> getRegisteredActions() {

        HashMap<String, PostProcessingAction> actions = 
            new HashMap<String, PostProcessingAction>();
                    
        // The connection comes from ApplSessionUtil and goes back through returnConnection in the
        // finally block, not through close.
        Connection conn = ApplSessionUtil.getConnection();
    
        PreparedStatement pstmt = null;
        ResultSet rset = null;
        try {
            // ACTIONS_QUERY has no WHERE clause, so every registered action is loaded on each call
            // that has requested actions.
            pstmt = conn.prepareStatement(ACTIONS_QUERY);
            rset = pstmt.executeQuery();
            PostProcessingAction action;

            while (rset.next()) {
                action = new PostProcessingAction();
                action.setId(rset.getBigDecimal(1));
                action.setSeqNo(rset.getBigDecimal(2));
                action.setShortName(rset.getString(3));
                action.setActionClass(rset.getString(4));
                action.setType(rset.getString(5));
                
                // Keyed by action_sn, the same text the request gives in pp.action.N; a later row
                // with the same short name replaces an earlier one.
                actions.put(rset.getString(3), action);            
                getOLog().log(Level.INFO, "Put action " + rset.getString(3));
            }
        } catch (Exception e) {

            if (canLog(Level.SEVERE))
                getOLog().log(Level.SEVERE, "ESS-EXT-06000", e);
        } finally {
            try {

                // Each close has its own try, so a failure in one does not skip the others or the
                // connection return.
                if (pstmt != null)
                    pstmt.close();
            }
            catch (Exception e) {

                if (canLog(Level.SEVERE))
                    getOLog().log(Level.SEVERE, "ESS-EXT-06000", e);
            }
       
            try {

                if (rset != null)
                    rset.close();
            }catch (Exception e) {

                if (canLog(Level.SEVERE))
                    getOLog().log(Level.SEVERE, "ESS-EXT-06000", e);
            }
         
            try {
                
                if (conn != null)
                    ApplSessionUtil.returnConnection(conn);
            }catch (Exception e) {

                if (canLog(Level.SEVERE))
                    getOLog().log(Level.SEVERE, "ESS-EXT-05030", e);
            }
        } 
        // After a query failure this map may be empty or partial; sortRequestActions then drops
        // the requested actions it cannot find.
        return actions;
    }


    /* 
     * Assembles the requested actions from the request parameters,
     * keyed by action order
     */
    private HashMap<String, PostProcessingRequestAction> getRequestActions(RequestParameters params) {

        String key, actionOrder;
        PostProcessingRequestAction ppReqAction;
        
        HashMap<String, PostProcessingRequestAction> raMap = 
                new HashMap<String, PostProcessingRequestAction>();
        
        // Each parameter name is tried against the patterns on its own, so an action's name,
        // options and arguments can arrive in any order and build up on the same object.
        Iterator iter = params.getNames().iterator();

        while (iter.hasNext()) {            

            key = (String)iter.next();

            /*
             * 1st look to see if we have a case of the name 
             * pp.action.x where x is the action order
             */
            Matcher actionMatcher = actionPattern.matcher(key);
            // For example, 'pp.action.2' with value 'X' names action 'X' for order 2.
            if (actionMatcher.matches()) {

                // The order digits, kept as text, are the map key shared with the option branch
                // below.
                actionOrder = actionMatcher.group(1).intern();
                ppReqAction = getPostProcessingRequestAction(raMap, actionOrder);

                try{
                    // The digits already matched [0-9]+, so parseInt fails only on values beyond
                    // int range; that failure is logged and the entry is still stored.
                    ppReqAction.setActionOrder(Integer.parseInt(actionOrder));
                    ppReqAction.
                        setActionShortName((String)params.getValue(key));
                }catch(NumberFormatException nfE){
                                            
                    if (canLog(Level.SEVERE))
                        getOLog().log(Level.SEVERE, "ESS-EXT-06000", nfE);
                }  

                raMap.put(actionOrder, ppReqAction);

            } else { 

                // optionsPattern also matches argument keys, which is why the argument test sits
                // inside its last branch.
                Matcher optionsMatcher = optionsPattern.matcher(key);
                if (optionsMatcher.matches()) {

                    actionOrder = optionsMatcher.group(1).intern();
                    String option = optionsMatcher.group(2);

                    if (canLog(Level.FINE))
                        oLog.log(Level.FINE, "Option = " + option);

                    ppReqAction = getPostProcessingRequestAction(raMap, actionOrder);                    
                    
                    if (option.equals("file_mgmt_group")) {
                        ppReqAction.setFileManagementGroup((String)params.getValue(key));

                    } else if (option.equals("on_success")) {

                        // The run flags are true only for the exact value 'Y'; 'y' or 'N' leave
                        // the action off for that job state.
                        ppReqAction.
                            setRunOnSuccess(((String)params.getValue(key)).
                                                                      equals("Y"));

                    } else if (option.equals("on_warning")) {

                        ppReqAction.
                            setRunOnWarning(((String)params.getValue(key)).
                                                                      equals("Y"));

                    } else if (option.equals("on_error")) {

                        ppReqAction.
                            setRunOnError(((String)params.getValue(key)).
                                                                    equals("Y"));

                    } else { // we *could* have an argument

                        Matcher argumentsMatcher = argumentsPattern.matcher(key);
                        if (argumentsMatcher.matches()) {

                            String argPos = argumentsMatcher.group(2);
                            try{
                                // Argument positions are 1-based in the name and 0-based in the
                                // action, e.g. 'pp.2.argument1' = 'abc' sets index 0 of action 2
                                // to 'abc'.
                                ppReqAction.setArgumentByPosition(
                                                           Integer.parseInt(argPos) - 1, 
                                                               (String)params.getValue(key));
                            }catch(NumberFormatException nfE){

                                if (canLog(Level.SEVERE))
                                    getOLog().log(Level.SEVERE, "ESS-EXT-06000", nfE);
                            } 
                        }
                    }
                        // Stored for every option key, even one matching no known option, such as
                        // a pp.N.status value. Such an entry without a pp.action.N name has no
                        // short name, and sortRequestActions leaves it out.
                        raMap.put(actionOrder, ppReqAction);
                }
            }
        }
                
        return raMap;
    }

    /**
     * Returns the existing entry for the order, or a new one not yet stored; callers put it into
     * raMap themselves.
     */
    private PostProcessingRequestAction 
        getPostProcessingRequestAction(HashMap raMap, String actionOrder){

        PostProcessingRequestAction ppReqAction;
        if (!(raMap.containsKey(actionOrder)))
            ppReqAction = new PostProcessingRequestAction();
        else
            ppReqAction = (PostProcessingRequestAction)raMap.get(actionOrder);

        return ppReqAction;
    }

    private Collection<PostProcessingRequestAction> 
        sortRequestActions(HashMap<String, PostProcessingRequestAction> reqActionMap,
                           HashMap<String, PostProcessingAction> actionsMap) {

        // A TreeMap keyed by a combined integer sorts ascending on registration sequence first and
        // request order second.
        TreeMap<Integer, PostProcessingRequestAction> tMap = 
            new TreeMap<Integer, PostProcessingRequestAction>();
          
        //Sort them by their registration seqnum and then their 
        // request ordinal
        for (PostProcessingRequestAction o : reqActionMap.values()) {
            
            int i = o.getActionOrder();
            
            // A requested short name with no registered action, or with a null seqNo, throws here;
            // it is logged and left out of the sorted result.
            try{
                int j = 
                    actionsMap.get(o.getActionShortName()).getSeqNo().intValue();

                // For seqNo 3 and order 2 the key is 300002, and for seqNo 1 and order 15 it is
                // 100015, so the seqNo 1 action runs first despite its higher order.
                Integer k = new Integer((j * 100000) + i);
                tMap.put(k, o);
            }catch(Exception e){
                
                if (canLog(Level.SEVERE)){
                    getOLog().log(Level.SEVERE, "ESS-EXT-06030", 
                            o.getActionShortName());
                    getOLog().log(Level.SEVERE, "ESS-EXT-06000", e);
                }
            }
        }
        
        // The values view is returned in ascending key order.
        return tMap.values();
    }                 

    /**
     * Ranks ERROR above WARNING above everything else; any other pair, such as SUCCESS with
     * SET_TO_RUN or NO_FILE, yields SUCCESS.
     */
    public PostProcessState getLeast(PostProcessState first, 
                                    PostProcessState second) {
                                    
        if (first == PostProcessState.ERROR || 
            second == PostProcessState.ERROR)
            return PostProcessState.ERROR;
        else if (first == PostProcessState.WARNING || 
                 second == PostProcessState.WARNING)
            return PostProcessState.WARNING;
        else
            return PostProcessState.SUCCESS;
    }

    /**
     * Returns false until getOLog has created the logger, so messages guarded by it before then
     * are dropped.
     */
    private boolean canLog(Level level){

        return oLog != null && oLog.isLoggable(level);
    }
    
    /*
     * Sub-requests and job set steps only get their deletion delayed;
     * other requests have their work directories deleted now
     */
    private void deleteOSFiles(long requestID, RequestParameters params, 
                               RuntimeService rService, 
                               RuntimeServiceHandle rHandle){ 

        RequestType mRT;
        boolean dirPurge = false;

        try{
          
            // Reads the request type afresh through the handle that doPostProcess opened.
            mRT = 
                rService.getRequestDetail(rHandle, requestID).getRequestType(); 
                          
            // Sets delayedDeletion to 'Y' instead of deleting. recDirDel reaches child requests
            // through getRequests and sets the flag to 'N' after deleting their directories.
            if (mRT == RequestType.SUB_REQUEST ||
                mRT == RequestType.JOBSET_STEP){
                
                if (canLog(Level.FINE))
                    getOLog().log(Level.FINE, "This is a sub-job, delaying..");

                rService.setRequestParameter(rHandle, requestID, 
                                             "delayedDeletion", 
                                             "Y");
                dirPurge = true;
                
            }else{
                
                if (canLog(Level.FINE))
                    getOLog().log(Level.FINE, "Not a sub-job, deleting..");
    
                // Failures inside recDirDel are handled there; the catch below covers reading the
                // request type or setting the flag.
                dirPurge = recDirDel(requestID, rService, rHandle); 
            }
        }catch (Exception e) {
            
            if (canLog(Level.SEVERE))
                getOLog().log(Level.SEVERE, "ESS-EXT-06000", e);
        }           
    }
    
    /*
     * Stores the non-empty output and log files of the request as attachments
     */                 
    private PostProcessState processAttachments (long requestID, 
                                     RequestParameters params, 
                                     RuntimeService rService, 
                                     RuntimeServiceHandle rHandle, 
                                     PostProcessState reqState){
        /*
         * The following is used to track the success of saving files 
         * as attachments
         */
        boolean fileUploadComplete = true;
        // fileUploadComplete is ANDed with each upload, so one failed file keeps it false for the
        // rest of the run; empty files are not uploaded and do not count.
        boolean currFileUploadComplete = false;

        /*
         * The following is used to track the RequestState
         */
        PostProcessState ppState  = reqState;
        
        // Output files are handled first with category JOB_OUTPUT, then log files with JOB_LOG,
        // paired by index with attachmentsCats.
        String outWorkDir = 
            (String) params.getValue("SYS_outputWorkDirectory");
        String logWorkDir = 
            (String) params.getValue("SYS_logWorkDirectory");

        String[] fileDirs = new String[] {outWorkDir, logWorkDir};
            
        String[] attachmentsCats = 
            new String[] {"JOB_OUTPUT", "JOB_LOG"};

        for (int x=0;x<2;x++){

            File f = new File(fileDirs[x]);
            if (canLog(Level.FINE)){
                getOLog().log(Level.FINE, "[processAttachments] Processing Directory file [" + x + "]: "
                              + f.getAbsolutePath());
            }

            // A missing path or one that is not a directory is skipped without marking the upload
            // as failed.
            if (f.isDirectory()) {
                
                if (canLog(Level.FINE))
                    getOLog().log(Level.FINE,
                                  "[processAttachments] Processing Directory file list ... ");
                    

                File[] files = f.listFiles();
                if (files.length == 0) {
                    if (canLog(Level.FINE))
                        getOLog().log(Level.FINE,
                                        "[processAttachments] No files to upload to UCM server.... ");
           
                } else {
                
                    File outFile;
                    String fileName;
                    long file_size;
                
                    for (int i = 0; i < files.length; i++) {
                        
                        outFile = files[i];               
                        fileName = outFile.getName();
                        file_size = outFile.length();
                        
                        if (canLog(Level.FINE)) {
                        getOLog().log(Level.FINE,
                                 "[processAttachments] Processing storage of job file [" + i + "]: "
                                 + outFile.getAbsolutePath());
                        getOLog().log(Level.FINE,
                                 "[processAttachments] File name: " + fileName);
                        getOLog().log(Level.FINE,
                                 "[processAttachments] attachments Category[" + x + "]: " + 
                                 attachmentsCats[x]);
                        getOLog().log(Level.FINE,
                                 "[processAttachments] File size (bytes): " + file_size);
                        }
                
                        
                        /*
                         *  Handle the creation of the attachments here
                         *  through EssExtensionsAttachmentsHandler
                         */
                        EssExtensionsAttachmentsHandler attachmentsHandler = 
                           new EssExtensionsAttachmentsHandler();
                        
                        if (canLog(Level.FINE)){
                            getOLog().log(Level.FINE,
                                    "[processAttachments] Init EssExtensionsAttachmentsHandler for file  "
                                    + outFile.getAbsolutePath());
                        }
                  
                        // Zero-length files are skipped, so a request with only empty files still
                        // counts as fully uploaded.
                        if (file_size > 0) {
                           

                            String attachmentCategory = attachmentsCats[x];
                            String mimeType = "text/plain";
                            String utfMimeType = "text/plain; charset=UTF-8";
                                                                      
                            // Output '.txt' files and log '.log' files get the UTF-8 text type,
                            // and every other file gets plain 'text/plain'; e.g. '1234.pdf' in the
                            // output directory is sent as 'text/plain'.
                            if ("JOB_OUTPUT".equals(attachmentCategory)){
                                if (outFile.getName().endsWith(".txt"))
                                    mimeType = utfMimeType;
                            } else if ("JOB_LOG".equals(attachmentCategory) &&
                                       outFile.getName().endsWith(".log")){
                                mimeType = utfMimeType;
                            } 
                            
                            // persistJobRequestRecords reports success as a boolean; a false
                            // result here does not stop the remaining files.
                            currFileUploadComplete = 
                                attachmentsHandler.persistJobRequestRecords(requestID, 
                                    outFile, mimeType, attachmentCategory);                

                            fileUploadComplete = currFileUploadComplete && fileUploadComplete;
                            
                            if (canLog(Level.FINE)){
                                getOLog().log(Level.FINE,
                                      "[processAttachments] currFileUpload completed successfully ?: "
                                      + currFileUploadComplete);
                            }
                        }
                    }
                }            
            }
        }
        
        // Only a fully successful upload sets filePersistenceMode to 'content' on the request.
        // recDirDel deletes a request's directory only when that parameter reads 'content', so
        // without this update the directory stays unless the parameter already held that value.
        if (fileUploadComplete){
            try {
                if (canLog(Level.INFO))
                    getOLog().log(Level.INFO, "ESS-EXT-01220");
                    
                rService.updateRequestParameter(rHandle, requestID, 
                                       "filePersistenceMode", "content");
                
            } catch (Exception e) {
                if (canLog(Level.SEVERE))
                    getOLog().log(Level.SEVERE, "ESS-EXT-06040", e);
            } 
        } else {
            if (canLog(Level.WARNING))
                getOLog().log(Level.WARNING,"ESS-EXT-05060"); 
        }
        
        if (canLog(Level.FINE)) {
            getOLog().log(Level.FINE, "[processAttachments] Post Process State: " 
                                                            + ppState);
            getOLog().log(Level.FINE, 
                          "[processAttachments] fileUpload completed successfully ?: " 
                                                            + fileUploadComplete);
        }
        
        // This is the state that was passed in; upload results show up only in logging and in the
        // filePersistenceMode parameter.
        return ppState;
    }
    
    /*
     * Deletes the work directories of the request and, recursively,
     * of its child requests; returns whether all were deleted
     */
    private boolean recDirDel(long requestID, RuntimeService rService, 
                              RuntimeServiceHandle rHandle){

        String rtdir = null;
        // Starts true and turns false if this request's directory, or any child's, is not deleted.
        boolean dirPurge = true; // assume delete success
        
        try{
            // A null root leaves f null; children are still visited, but this request then reports
            // false.
            rtdir = (String)rService.getRequestParameter(rHandle, 
                                 requestID, 
                                 "SYS_workDirectoryRoot");
        
            File f = null;
            if (rtdir != null) {    
                f = new File(rtdir);
                if (canLog(Level.FINE))
                    getOLog().log(Level.FINE, "[recDirDel] Prepare to delete fileDir: " + f.getAbsolutePath());
            }else{
                if (canLog(Level.FINE))
                    getOLog().log(Level.FINE, "[recDirDel] No WORK DIRECTORY found for request " + requestID);
            }
                    
            //now recurse into the child requests
            Enumeration myKids = rService.getRequests(rHandle, requestID);

            while (myKids.hasMoreElements()){
                long childid = ((Long)myKids.nextElement()).longValue();
                // The recursive call is on the left of &&, so it runs for every child even after
                // an earlier failure; with dirPurge first, a false would skip the remaining
                // children.
                dirPurge = recDirDel(childid, rService, rHandle) && dirPurge; 
            }             
                
            // Deletion needs a root directory and a 'content' filePersistenceMode parameter on
            // this request; delDir is evaluated last, so nothing is deleted when either condition
            // fails.
            if (f != null &&
                "content".equals(rService.getRequestParameter(rHandle, 
                    requestID,"filePersistenceMode")) && 
                delDir(f)){
                    
                // After a successful delete, delayedDeletion is set to 'N'; a ValidationException
                // is ignored, other failures are logged, and neither changes dirPurge.
                try{  
                    rService.updateRequestParameter(rHandle, requestID, 
                                                    "delayedDeletion",
                                                    "N");
                }catch(ValidationException ve){
                    //swallowed
                }catch(Exception e){
                    if (canLog(Level.WARNING))    
                        getOLog().log(Level.WARNING, "[recDirDel] Exception flipping Delay:", e);                       
                }       
            } else {
                // Covers a missing root, a mode other than 'content' and a failed delete alike.
                dirPurge = false;
            }
            if (canLog(Level.FINE))
                getOLog().log(Level.FINE, "[recDirDel] delete Job Dir " + requestID + " status: " + dirPurge);  
        }catch(Exception e){

            if (canLog(Level.SEVERE))
                getOLog().log(Level.SEVERE, "[recDirDel] ERROR in deleting: " ,e);  
            // Any failure reading parameters or child requests makes this request report false; a
            // parent's loop continues with its other children.
            dirPurge = false;
        }
            
        return dirPurge;
    }
    
    
    /*
     * Recursively deletes a directory and its contents; stops at the
     * first file that cannot be deleted
     */
    private boolean delDir(File ddir){
        
        boolean ret = true;
        boolean ret2 = true;  

        // Works depth-first: entries, including subdirectories through recursion, are removed
        // before the directory itself, because File.delete removes only empty directories.
        File[] files = ddir.listFiles();
        for (int i = 0; i < files.length; i++) {

            if (files[i].isDirectory()) {
                
                // Returns at the first failure, leaving the remaining entries and the parent in
                // place.
                if (!(delDir(files[i])))
                    return false;
                    
            } else {

                if (!(files[i].delete()))
                    return false;

            }
        }

        // Reached only when every entry was deleted; the result is whether the now-empty directory
        // itself could be removed.
        return ddir.delete();
    }

    
    private Logger getOLog() {
      // The logger is created on first use with a resource bundle, through which the message keys
      // logged by this class are localized.
      if (oLog == null) 
           oLog = Logger.getLogger("oracle.apps.fnd.applcp", "oracle.apps.fnd.applcp.resources.CPResourceBundle");
      return oLog;
    }

                                    

    /*************************************************************************
     **
     **   Members
     **
     *************************************************************************/
   
    private Logger oLog;
    
    /* Output files of "L" actions, keyed by action order */
    private HashMap<String, ArrayList> fileOutputMap;
    
    /*
     * Request parameter name patterns for post-processing actions
     */
    private static final Pattern actionPattern = 
        Pattern.compile("pp\\.action\\.([0-9]+)");

    /**
     * Matches any pp.N.<option> name, e.g. 'pp.2.file_mgmt_group' gives order '2' and option
     * 'file_mgmt_group'; argument and status keys match it too.
     */
    private static final Pattern optionsPattern = 
        Pattern.compile("pp\\.([0-9]+)\\.(.*)");

    /**
     * For example, 'pp.2.argument3' gives order '2' and the 1-based position '3'.
     */
    private static final Pattern argumentsPattern = 
        Pattern.compile("pp\\.([0-9]+)\\.argument([0-9]+)");


    //Action status values
    private static final String BEGINNING = "B";
    /**
     * These one-letter codes are what updateActionStatus writes into pp.N.status, one code for
     * each PostProcessState it handles.
     */
    private static final String NO_FILE = "N";
    private static final String SET_TO_RUN = "Z";
    private static final String RUNNING = "R";
    private static final String COMPLETE = "C";
    private static final String ERROR = "F";
    private static final String WARNING = "W";
    
    
    /**
     * Set at the start of each doPostProcess call and read by invokePostProcessing; between calls
     * it holds the last call's state.
     */
    private PostProcessorState mPPState = null;

    /**
     * The column order must match the index reads in getRegisteredActions: 1 id, 2 seq_num, 3
     * action_sn, 4 class, 5 type.
     */
    private static final String ACTIONS_QUERY = "select id, seq_num, action_sn, class, type " + 
                                                "from applcp_pp_actions";

}
