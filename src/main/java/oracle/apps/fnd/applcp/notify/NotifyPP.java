/*
 * Sends a notification about a finished scheduler request through the UMS messaging web service to
 * a recipient given by the post-process arguments. invokePostProcess first reads the request's
 * state, submitter, completion time and job display name through the runtime and metadata
 * services. It then builds a localized body and subject from message keys and builds a messaging
 * client from the notification URL and an optional SAML policy. Finally it sends the body as plain
 * text or as multipart/alternative, depending on the channels the client reports. Any exception
 * before or during sending returns ERROR, while a delivery status is only logged.
 */
package oracle.apps.fnd.applcp.notify;

import java.net.URI;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.activation.DataHandler;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMultipart;

import oracle.apps.fnd.applcore.i18n.text.FormatUtil;
import oracle.apps.fnd.applcp.request.postprocess.PostProcess;
import oracle.apps.fnd.applcp.util.CPResourceUtil;
import oracle.apps.fnd.applcp.util.ESSContext;
import oracle.apps.fnd.applcp.util.PostProcessState;
import oracle.as.scheduler.MetadataService;
import oracle.as.scheduler.MetadataServiceException;
import oracle.as.scheduler.MetadataServiceHandle;
import oracle.as.scheduler.RequestDetail;
import oracle.as.scheduler.RequestParameters;
import oracle.as.scheduler.RuntimeService;
import oracle.as.scheduler.RuntimeServiceException;
import oracle.as.scheduler.RuntimeServiceHandle;
import oracle.as.scheduler.State;
import oracle.as.scheduler.cp.SubmissionUtil;
import oracle.sdp.messaging.util.StringDataSource;
import oracle.ucs.messaging.ws.MessagingClient;
import oracle.ucs.messaging.ws.MessagingFactory;
import oracle.ucs.messaging.ws.types.Address;
import oracle.ucs.messaging.ws.types.Message;
import oracle.ucs.messaging.ws.types.Status;
import oracle.ucs.messaging.ws.types.StatusType;

/**
 *  Post-processor that sends a completion notification for a request
 *  through the UMS messaging web service (MessagingClient).
 *  The payload is sent either as plain text or as multi-part MIME
 *  (alternative: HTML and plain), depending on the channels UMS supports.
 */
public class NotifyPP implements PostProcess 
{
    /**
     * Never assigned in this class, so getOutputFileList returns null.
     */
    private ArrayList outList = null;
    /**
     * Bound to the resource bundle, so the ESS-EXT keys logged through it are resolved as bundle
     * messages.
     */
    private Logger oLog;

    /**
     * Any exception while getting the logger or logging the start message is ignored, so
     * construction itself does not fail.
     */
    public NotifyPP() 
    {
        try
        {
          oLog = Logger.getLogger("oracle.apps.fnd.applcp",
                 "oracle.apps.fnd.applcp.resources.CPResourceBundle");
          oLog.log(Level.INFO, "ESS-EXT-01500");
        }
        catch (Exception e) {} 
    }

    /*
     * The files argument is unused: this implementation adds no files.
     */
    @Override
    public PostProcessState invokePostProcess(long requestID, 
                                              String[] ppArguments, 
                                              ArrayList files) 
    {
      RuntimeService rService = null;
      RuntimeServiceHandle rHandle = null;
      RequestDetail rDetail = null;
      RequestParameters params = null;
      Calendar mTime = null;
      State jobState = null;
      MessagingClient mClient = null;  
      String mDisplayName = null;
      String mCompTime = null;
      String mCompDate = null;
      String mSubmitter = null;
      String mMessage = null;
      String mSubject = null;
      MetadataService mService = null;
      MetadataServiceHandle mH = null;
      DataHandler dh = null;

      oLog.log(Level.INFO, "ESS-EXT-01510");
      try
      {
        // ppArguments must hold at least two entries, because index 0 and 1 form the recipient
        // address; with fewer, this line throws and the outer catch returns ERROR.
        oLog.log(Level.INFO, "ESS-EXT-01520", new Object[]{ppArguments[0],
                                                           ppArguments[1]});
        /*
         * Get JobDef and RequestDetail
         */
        try
        {
          /*
           * Get ESSContext RequestDetails
           */
          rService = ESSContext.getRuntimeService();
          // Both handles opened in this block are closed in the finally below, whether the block
          // succeeds or fails; a failure to close is logged only as a warning.
          rHandle = rService.open();
          rDetail = rService.getRequestDetail(rHandle, requestID);
          jobState = rDetail.getState();
  
          params = rDetail.getParameters();
          mSubmitter = rDetail.getSubmitter();
          // The completed time is preferred and the end time is the fallback; if both are null,
          // the message variants without time and date are chosen further down.
          mTime = rDetail.getCompletedTime();
          if (mTime == null)
              mTime = rDetail.getEndTime();
          mService = ESSContext.getMetadataService();
          mH = mService.open();
          // When the job definition has no display name, it is fetched a second time to use its
          // plain name.
          mDisplayName =
            mService.getJobDefinition(mH, rDetail.getJobDefn(), false).  
                                                      getDisplayName();
          if (mDisplayName == null)
            mDisplayName =
              mService.getJobDefinition(mH, rDetail.getJobDefn(), false).
                                                        getName();

        }
        catch (Exception e)
        {
          // A failure while reading request or job details returns ERROR, after the finally block
          // has closed both handles.
          oLog.log(Level.SEVERE, "ESS-EXT-06310", e);
          return  PostProcessState.ERROR;
        }
        finally
        {
            try 
            {
              rService.close(rHandle);
            } 
            catch (RuntimeServiceException rsE)
            {
              oLog.log(Level.WARNING, "ESS-EXT-05020", rsE);
            }
            try 
            {
              mService.close(mH);
            }
            catch (MetadataServiceException msE) 
            {
              oLog.log(Level.WARNING, "ESS-EXT-02080", msE);
            }
        }
        /*
         * Create Message
         */
        String mPayload;
        // Each branch maps the final state to one of five keys, and any state other than the four
        // listed uses the last key. The timed keys take five arguments (id, name, time, date,
        // submitter), while the untimed keys take three (id, name, submitter).
        if (mTime != null)
        {
            if (jobState == State.SUCCEEDED)
                mMessage = "ESS-EXT-01600"; 
            else if (jobState == State.WARNING)
                mMessage = "ESS-EXT-01610";
            else if (jobState == State.ERROR)
                mMessage = "ESS-EXT-01620";
            else if (jobState == State.CANCELLED)
                mMessage = "ESS-EXT-01640";
            else
                mMessage = "ESS-EXT-01650";
            // Time and date are formatted separately from the same instant.
            mCompTime = FormatUtil.formatTime(mTime.getTime());
            mCompDate = FormatUtil.formatDate(mTime.getTime());
            Object[] mMessParams = {Long.toString(requestID),mDisplayName,
                                    mCompTime,mCompDate,mSubmitter};
            mPayload = CPResourceUtil.getMessage(mMessage, mMessParams);
        }
        else
        {
            if (jobState == State.SUCCEEDED)
                mMessage = "ESS-EXT-01601"; 
            else if (jobState == State.WARNING)
                mMessage = "ESS-EXT-01611";
            else if (jobState == State.ERROR)
                mMessage = "ESS-EXT-01621";
            else if (jobState == State.CANCELLED)
                mMessage = "ESS-EXT-01641";
            else
                mMessage = "ESS-EXT-01651";
            Object[] mMessParams = {Long.toString(requestID), mDisplayName, 
                                    mSubmitter};
            mPayload = CPResourceUtil.getMessage(mMessage, mMessParams);

        }
        // A completionText request parameter with a non-null value is appended to the body with no
        // separator, so a body ending in "done." followed by "See log" becomes "done.See log".
        if(params.contains("completionText")){
          if(params.getValue("completionText") != null){
            mPayload = mPayload + params.getValue("completionText");
          }
        }
        // The subject key receives only the request id as its argument.
        mSubject = CPResourceUtil.getMessage("ESS-EXT-01680", 
                                             Long.toString(requestID));
	
        // The guard keeps the string concatenations from running unless FINEST is enabled.
        if (oLog != null && oLog.isLoggable(Level.FINEST))
        {
            oLog.log(Level.FINEST, "Subject = " + mSubject);
            oLog.log(Level.FINEST, "Payload = " + mPayload);
        }
        /*
         * Multi-part MIME (Alternative: Rich/Plain versions) of the payload.
         */
        MimeMultipart mpa = new MimeMultipart("alternative");

        /*
         * Rich Payload (Text,HTML)
         */
        MimeBodyPart mp_partRich = new MimeBodyPart();
        // Both parts carry the same text. Under multipart/alternative rules parts run from least
        // to most preferred, so this part is added after the plain one and ranks as preferred.
        DataHandler dhR = 
        new DataHandler(new StringDataSource("<html><head></head><body><b><i>" + mPayload + 
                             "</i></b></body></html>",
                             "text/html; charset=UTF-8"));
        // The multipart is built before the client exists, but it is sent only if the channel
        // check below chooses the multipart form.
        mp_partRich.setDataHandler(dhR);

        /*
         * Plain Payload (Text,Plain)
         */
        MimeBodyPart mp_partPlain = new MimeBodyPart();
        DataHandler dhP = 
        new DataHandler(new StringDataSource(mPayload, "text/plain; charset=UTF-8"));
        mp_partPlain.setDataHandler(dhP);
	mpa.addBodyPart(mp_partPlain);
        mpa.addBodyPart(mp_partRich);

        /*
         * Initialize the Messaging Client
         */
        try
        {
          // config carries the JAX-WS endpoint address and, when available, the policy list that
          // is passed to the MessagingClient constructor.
          HashMap<String, Object> config = new HashMap<String, Object>();
          String ppst = null;
          URL umsURL = SubmissionUtil.getNotificationServiceURL();
          oLog.log(Level.INFO, "ESS-EXT-01530", umsURL);
          // The fixed path is appended directly to the URL's string form, so a notification URL
          // that ends in a slash gives two slashes before "ucs".
          config.put("javax.xml.ws.service.endpoint.address", umsURL + 
                                                            "/ucs/messaging/webservice");
          // A failure to read the SAML policy is logged but not fatal: the client is still built,
          // just without the policies entry.
          try
          {
          URI samlURI = SubmissionUtil.getSAMLTokenPolicyURI();
          if (samlURI != null)
          {
            ppst = samlURI.toString();
            // An empty policy string is treated the same as no policy.
            if (ppst != null && ppst.length() > 0)
            {
              oLog.log(Level.INFO, "ESS-EXT-01540", ppst);
              String[] pps = { ppst };
              config.put("oracle.ums.ws.policies", pps);
            }
          }
          }
          catch (Exception e)
          {
            oLog.log(Level.SEVERE, "ESS-EXT-06300", e);
          }
          mClient = new MessagingClient(config);
          if (mClient == null)
          {
            oLog.log(Level.SEVERE, 
                     "ESS-EXT-06310",
                     "Could not obtain MessagingClient. " + 
                     "Check configuration: " + umsURL + " : " + ppst);
            return  PostProcessState.ERROR;
          }
        }
        catch(Exception e)
        {
          // A failure to get the notification URL or to build the client returns ERROR before
          // anything is sent.
          oLog.log(Level.SEVERE, "ESS-EXT-06310", e);
          return  PostProcessState.ERROR;
        }
        /*
         * Choose the payload format from the supported channels:
         * EMAIL and IM take the multi-part payload, others plain text.
         */
        List<String> supChannels = mClient.getSupportedChannels();
        // countTP counts supported channels other than EMAIL and IM, and countMA counts EMAIL and
        // IM.
        int countMA = 0, countTP=0;
        for(String curChannel : supChannels)
        { 
          oLog.log(Level.FINE, "Found Supported Channel: " + curChannel );
          if (!curChannel.equals("EMAIL") && !curChannel.equals("IM") )
             countTP++;
          else
             countMA++;
        }
        try
        {
          // Multipart is used only when every supported channel is EMAIL or IM; any other channel,
          // or an empty list, forces plain text. For example, EMAIL and SMS give countTP 1 and
          // plain text, while EMAIL and IM give countMA 2, countTP 0 and multipart.
          if (countTP > 0 || countMA == 0)
          {
            oLog.log(Level.INFO, "Using single payload for T/P");
            dh = new DataHandler(mPayload, "text/plain");
          }
         else
         {
            oLog.log(Level.INFO, "Using single payload for M/A");
            dh = new DataHandler(mpa, "multipart/alternative");
         }
         Message message = MessagingFactory.createMessage();
         message.setContent(dh);
         // The recipient joins the first and second arguments with a colon, so arguments A and B
         // give the address A:B.
         Address recip1 = MessagingFactory.createAddress(ppArguments[0] + ":" + ppArguments[1]);
         message.getRecipients().add(recip1);
         // The sender is the request submitter under the USER prefix.
         Address send1 = MessagingFactory.createAddress("USER:" + mSubmitter);
         message.getSenders().add(send1);
         new URI("USER", ppArguments[1], null);
         // The returned message id is used to query the delivery status right after sending.
         String sRID = mClient.send(message, null, null);
         oLog.log(Level.INFO, "ESS-EXT-01550", sRID);
         // Only the first status entry is inspected. A failure type is logged at SEVERE and any
         // other type at INFO, but in both cases the method goes on to return SUCCESS, because
         // only exceptions lead to ERROR.
         List<Status> lDI = mClient.getStatus(sRID, null);
         if (!lDI.isEmpty())
         {
            Status s1 = lDI.get(0);
            StatusType sT = s1.getType();
            if (!StatusType.DELIVERY_TO_DRIVER_FAILURE.equals(sT) &&
                !StatusType.DELIVERY_TO_CLIENT_FAILURE.equals(sT) &&
                !StatusType.DELIVERY_TO_GATEWAY_FAILURE.equals(sT) &&
                !StatusType.DELIVERY_TO_DEVICE_FAILURE.equals(sT) &&
                !StatusType.ENGINE_PROCESSING_FAILURE.equals(sT) &&
                !StatusType.OVERALL_FAILURE.equals(sT) &&
                !StatusType.UNKNOWN_FAILURE.equals(sT))
              oLog.log(Level.INFO, "ESS-EXT-01560", sT.value());
           else
             oLog.log(Level.SEVERE, "ESS-EXT-01560", sT.value());
         } else {
           // An empty status list is logged, and the message is treated as sent.
           oLog.log(Level.INFO, "ESS-EXT-01570");
        }
        }
        catch(Exception e)
        {
           oLog.log(Level.SEVERE, "ESS-EXT-06340", e);
           return  PostProcessState.ERROR;
        }
      }
      catch(Exception e)
      {
          // Catches anything else thrown in the body, including the index error from too few
          // ppArguments.
          oLog.log(Level.SEVERE, "ESS-EXT-06350", e);
          return  PostProcessState.ERROR;
      }
      return  PostProcessState.SUCCESS;
    }
    /*
     * Current implementation does not return files
     */
    @Override
    public ArrayList getOutputFileList() 
    {
        return outList;
    }
}
