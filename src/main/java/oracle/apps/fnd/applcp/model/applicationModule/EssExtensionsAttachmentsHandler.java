/*
 * Uploads a finished job request's file as an attachment through the attachments service
 * application module and reports whether the upload produced a document reference.
 * persistJobRequestRecords checks the content repository name and availability, then creates a
 * root application module. prepareAttachmentsRow and initAttachmentsRowDefaults build a row keyed
 * to the request. The file is then attached, the transaction committed and the document id and
 * version read back from the row. The module is released in every case, and failures are logged
 * through resource-bundle message keys instead of being thrown.
 */
package oracle.apps.fnd.applcp.model.applicationModule;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.Map;
import java.util.TreeMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.apps.fnd.applcore.attachments.attachmentService.applicationModule.AttachmentServiceAMImpl;
import oracle.apps.fnd.applcore.attachments.uiModel.view.AttachmentsVOImpl;
import oracle.apps.fnd.applcore.attachments.uiModel.view.AttachmentsVORowImpl;
import oracle.apps.fnd.applcore.log.AppsLogger;
import oracle.jbo.ApplicationModule;
import oracle.jbo.client.Configuration;

public class EssExtensionsAttachmentsHandler
{
    /**
     * The logger is bound to a resource bundle, so the "ESS-EXT-..." strings logged below are
     * message keys resolved through that bundle.
     */
    private static Logger oLog = Logger.getLogger("oracle.apps.fnd.applcp", "oracle.apps.fnd.applcp.resources.CPResourceBundle");

    public EssExtensionsAttachmentsHandler()
    {
        super();
    }

    /**
     * Returns true only when a document id or version number was obtained from the committed row.
     * Any failure is logged and yields false, never an exception.
     */
    public boolean persistJobRequestRecords(long requestID,
                                            File outputFile,
                                            String mimeType,
                                            String attachmentCategory)
    {
        boolean isContentUploaded=false;
        String dmDocumentId=null, dmVersionNumber=null;
        // Each logging block is guarded so that the message strings are only built when the level
        // is enabled.
        if (oLog.isLoggable(Level.FINE))
        {
            oLog.log(Level.FINE, "[persistJobRequestRecords]Job Request ID: " +
                     requestID);
            oLog.log(Level.FINE, "[persistJobRequestRecords()]Job Request File: " +
                     outputFile.getAbsolutePath());
            oLog.log(Level.FINE, "[persistJobRequestRecords]Job Request Category: " +
                     attachmentCategory);
        }
        String UCM_PRIMARY_INSTANCE = "FusionAppsContentRepository";
         if (oLog.isLoggable(Level.FINE))
         {
             oLog.log(Level.FINE, "UCM Primary ConnectionName: " +
                      UCM_PRIMARY_INSTANCE);
         }
        if (UCM_PRIMARY_INSTANCE == null)
        {
            isContentUploaded=false;
            if (oLog.isLoggable(Level.SEVERE))
            {
                oLog.log(Level.SEVERE, "ESS-EXT-06050");
            }
            return isContentUploaded;
        }
        else
        {
            //check if UCM is down or up
            boolean ucmUp = isUCMServerUp(UCM_PRIMARY_INSTANCE);

            if (!ucmUp)
            {
                isContentUploaded=false;
                if (oLog.isLoggable(Level.WARNING))
                {
                    oLog.log(Level.WARNING, "ESS-EXT-05070");
                }
                return isContentUploaded;
            }
           
        } //end of if(UCM INSTANCE NULL)
        // "AttachmentsServiceLocal" names the configuration used to create the root module. The
        // module must be released in the finally block below.
        ApplicationModule amHandle =
                Configuration.createRootApplicationModule("oracle.apps.fnd.applcore.attachments.attachmentService.applicationModule.AttachmentServiceAM",
                                                          "AttachmentsServiceLocal");
        try
        {
            if (oLog.isLoggable(Level.FINE))
            {
                oLog.log(Level.FINE,
                         "[persistJobRequestRecords] Root AMHandle for AttachmentsServiceLocal created");
            }
            // If the configuration yields another module class, the cast throws. The outer catch
            // logs it, and the method returns false.
            AttachmentServiceAMImpl am = (AttachmentServiceAMImpl) amHandle;
            if (oLog.isLoggable(Level.FINER))
            {
                oLog.log(Level.FINER,
                         "[persistJobRequestRecords] attachments ServiceAM intialized");
            }
            //prepare the VO row for attachments service
            AttachmentsVORowImpl row =
                prepareAttachmentsRow(am, attachmentCategory, requestID);
            if (oLog.isLoggable(Level.FINER))
            {
                oLog.log(Level.FINER,
                         "[persistJobRequestRecords] attachments default row created");
            }
            try
            {
                // A missing file is caught just below. The ids stay null and the row is kept, so
                // the re-read after the inner try still runs on the unattached row.
                InputStream fileStream = new FileInputStream(outputFile);
                if (oLog.isLoggable(Level.FINER))
                {
                    oLog.log(Level.FINER,
                             "[persistJobRequestRecords] attach file");
                }
                am.attachFile(row, outputFile.getName(), mimeType, fileStream);
                if (oLog.isLoggable(Level.FINER))
                {
                    oLog.log(Level.FINER,
                             "[persistJobRequestRecords] attaching file successful");
                }
                // These pre-commit values serve only the log lines below. They are either read
                // again after the commit or reset on failure.
                if (row != null && row.getDmDocumentId() != null)
                {
                    dmDocumentId=row.getDmDocumentId().toString();
                    dmVersionNumber=row.getDmVersionNumber();
                }                            
                if (oLog.isLoggable(Level.FINER))
                {
                    oLog.log(Level.FINER,"[persistJobRequestRecords]dmDocumentId BEFORE commit" + dmDocumentId);
                    oLog.log(Level.FINER,"[persistJobRequestRecords]dmVersionNumber BEFORE commit" + dmVersionNumber);
                }              
               
                if (oLog.isLoggable(Level.FINER))
                {
                    oLog.log(Level.FINER,
                             "[persistJobRequestRecords] commit attachments transaction ....");
                }
                // The commit is what persists the attachment. The values read back afterwards
                // decide the result.
                am.getTransaction().commit();
                if (oLog.isLoggable(Level.FINER))
                {
                    oLog.log(Level.FINER,
                             "[persistJobRequestRecords] attachments transaction committed...");
                }
            }
            catch (FileNotFoundException fne)
            {
                if (oLog.isLoggable(Level.SEVERE))
                {
                    oLog.log(Level.SEVERE, "ESS-EXT-06060", fne);
                }
            }
            catch (Throwable ex)
            {
                if (oLog.isLoggable(Level.SEVERE))
                {
                    oLog.log(Level.SEVERE, "ESS-EXT-06070", ex);
                }
                // Nothing was persisted, so the IDs set on the row before the failure do not count.
                row = null;
                // Clearing both ids and the row makes the final check return false after a failed
                // attach or commit.
                dmDocumentId = null;
                dmVersionNumber = null;
            }
            // The IDs are read again after a successful commit; these final values decide the
            // return value.
            if (row != null && row.getDmDocumentId() != null)
             {
                 // For example, a committed row with document id 5001 sets dmDocumentId to "5001",
                 // and the method then returns true.
                 dmDocumentId=row.getDmDocumentId().toString();
                 dmVersionNumber=row.getDmVersionNumber();
             }    
            if (oLog.isLoggable(Level.FINER))
            {
                oLog.log(Level.FINER,"[persistJobRequestRecords]dmDocumentId AFTER commit" + dmDocumentId);
                oLog.log(Level.FINER,"[persistJobRequestRecords]dmVersionNumber AFTER commit" + dmVersionNumber);
            }  
            
        }
        catch (Throwable thw)
        {
            // Failures outside the inner try, such as module creation or row preparation casts,
            // end up here and are only logged.
            if (oLog.isLoggable(Level.SEVERE))
            {
                oLog.log(Level.SEVERE, "ESS-EXT-06080", thw);
            }
        }
        finally
        {
            try
            {
                // If releasing fails, the error is logged and an incident may be raised, but the
                // already computed result is not changed.
                if (amHandle != null)
                {
                    if (oLog.isLoggable(Level.FINER))
                    {
                        oLog.log(Level.FINER,
                                 "[persistJobRequestRecords]release attachments ApplicationModule connection ...");
                    }
                    // Passing true removes the module instance instead of returning it to the
                    // pool.
                    Configuration.releaseRootApplicationModule(amHandle, true);
                }
            }
            catch (Throwable th)
            {
                if (oLog.isLoggable(Level.SEVERE))
                {
                    oLog.log(Level.SEVERE, "ESS-EXT-06090",
                             th);
                }
                // The incident is raised only when incidents are enabled, with PROGRAM_NAME as its
                // single token.
                if (AppsLogger.isIncidentEnabled())
                {
                    Map<String,
                        Object> tokenMap = new TreeMap<String, Object>();
                    tokenMap.put("PROGRAM_NAME",
                                 "ESS Concurrent Processor");
                    AppsLogger.createIncident(this, "FND",
                                              "FND_CMN_PROC_INTERNAL_ERROR",
                                              tokenMap, th);
                }
            }
        }
        // Either value on its own is enough to count the upload as done.
        if((dmDocumentId != null)||(dmVersionNumber != null))
    {
        isContentUploaded=true;    
    }  
    if (oLog.isLoggable(Level.INFO))
     {
        oLog.log(Level.INFO, "ESS-EXT-01230",isContentUploaded);
     }    
    return isContentUploaded;
    }

    /**
     * Creates and initializes the VO row for attachments service
     */
    private AttachmentsVORowImpl prepareAttachmentsRow(AttachmentServiceAMImpl am,
                                                       String category,
                                                       long requestID)
    {
        AttachmentsVOImpl vo = null;
        AttachmentsVORowImpl row = null;
        if (oLog.isLoggable(Level.FINER))
        {
            oLog.log(Level.FINER,
                     "[prepareAttachmentsRow] get Attachments reference from applicaion module");
        }
        try
        {
            // The row comes from the module's Attachments1 view object instance, so it joins that
            // module's transaction and is committed with it.
            vo = am.getAttachments1();
            row = (AttachmentsVORowImpl) vo.createRow();
            if (oLog.isLoggable(Level.FINER))
            {
                oLog.log(Level.FINER,
                         "[prepareAttachmentsRow] create Attachments row ...");
                oLog.log(Level.FINER,
                         "[prepareAttachmentsRow] attachments row category name #" +
                         category);
                oLog.log(Level.FINER,
                         "[prepareAttachmentsRow]attachments row requestID # " +
                         requestID);
            }
            initAttachmentsRowDefaults(row, category, requestID);
            if (oLog.isLoggable(Level.FINER))
            {
                oLog.log(Level.FINER,
                         "[prepareAttachmentsRow] Attachments row prepared for uploading ESS files...");
            }
        }
        catch (Throwable th)
        {
            if (oLog.isLoggable(Level.SEVERE))
            {
                oLog.log(Level.SEVERE, "ESS-EXT-06100", th);
            }
        }
        return row;
    }

    /**
     * Default initialization required for new VO row for saving ESS files
     */
    private void initAttachmentsRowDefaults(AttachmentsVORowImpl row,
                                            String category, long requestID)
    {
        if (oLog.isLoggable(Level.FINER))
        {
            oLog.log(Level.FINER,
                     "[initAttachmentsRowDefaults] set Attachments row defaults ...");
            oLog.log(Level.FINER,
                     "[initAttachmentsRowDefaults] set Attachments row category ..." +
                     category);
            oLog.log(Level.FINER,
                     "[initAttachmentsRowDefaults] set Attachments row requestID ..." +
                     requestID);
        }
        // The title prefix depends only on the category. For request 1234, "job_output" in any
        // letter case gives "ESS_O_1234", and every other category gives "ESS_L_1234".
        String prefix = "ESS_L_";
        if ("JOB_OUTPUT".equalsIgnoreCase(category))
        {
            prefix = "ESS_O_";
        }
        /* Attachment Service identifies this input as Primary Key */
        row.setEntityName("ESS_REQUEST_HISTORY");
        // The request id, turned into a string, is the first key value under the entity name set
        // above, which links the attachment to that request.
        row.setPk1Value(String.valueOf(requestID));
        //prepare custom title for attachments row
        row.setTitle(prefix + String.valueOf(requestID));
        row.setCategoryName(category);
        row.setEntityAttributes("ESS Request History");
        row.setDocumentAttributes("ESS Job Requests");
        row.setDescription("ESS Job Request Processing");
        row.setDmRepository("");
        row.setContentRepositoryFileShared(false);
        if (oLog.isLoggable(Level.FINER))
        {
            oLog.log(Level.FINER,
                     "[initAttachmentsRowDefaults] set Attachments row defaults complete");
        }
    }

    /**
     * Reports whether the UCM instance is available for saving ESS files.
     * No check is made; the server is always assumed to be up.
     *
     * @return boolean - always true
     */
    public boolean isUCMServerUp(String instance)
    {
        // Returns true for every instance name without any check.
        return true;
    }
}
