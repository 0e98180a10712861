/*
 * Runs post-processing when the Scheduler reports that a request finished. For REQUEST_WARNING,
 * REQUEST_SUCCEEDED and REQUEST_ERROR it reads the request's parameters through the runtime
 * service. It passes them, with the request id and PostProcessorState.LISTENER, to
 * CPPostProcessHandler.doPostProcess. Exceptions are logged under CPResourceBundle keys and not
 * rethrown, and the service handle is closed in a finally block.
 */
package oracle.apps.fnd.applcp.request.postprocess;

import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.apps.fnd.applcp.request.exec.CPPostProcessHandler;
import oracle.apps.fnd.applcp.util.ESSContext;
import oracle.as.scheduler.Event;
import oracle.as.scheduler.EventListener;
import oracle.as.scheduler.RuntimeService;
import oracle.as.scheduler.RuntimeServiceHandle;

public class CPEventListener implements EventListener {
    /**
     * Static logger shared by every listener; its resource bundle turns logged keys such as
     * ESS-EXT-03280 into catalog text.
     */
    private static Logger oLog =
        Logger.getLogger("oracle.apps.fnd.applcp", "oracle.apps.fnd.applcp.resources.CPResourceBundle");

    public CPEventListener() {
        super();
    }

    /**
     * Framework callback for Scheduler publish events. Requests that finished with a warning,
     * success or error are handed over to the post-process handler.
     * 
     * Supported Events: REQUEST_WARNING, REQUEST_SUCCEEDED, REQUEST_ERROR 
     * 
     * @param event
     * @throws Exception
     */
    public void onEvent(Event event) throws Exception {
        RuntimeService rService=null;
        RuntimeServiceHandle rHandle=null;
        try{
            String eName = event.getName();
               
            // The handle is opened before the event name is checked, so every event opens and
            // closes one, including events that are ignored.
            rService = ESSContext.getRuntimeService();
            rHandle  = rService.open();
            
            if(eName.equals("REQUEST_WARNING") || eName.equals("REQUEST_SUCCEEDED") ||
               eName.equals("REQUEST_ERROR") ) {
                try{                    
                    //make call to CPPostProcessHandler.doPostProcess
                    CPPostProcessHandler mCPPH = new CPPostProcessHandler();
                    mCPPH.doPostProcess( event.getRequestId(),
                                rService.getRequestDetail( rHandle, event.getRequestId() ).getParameters(),PostProcessorState.LISTENER);
                }catch(Exception cppherror){
                    oLog.log(Level.SEVERE, "ESS-EXT-06000", cppherror);
                }
            }
        
        }catch(Exception listenererror){
            oLog.log(Level.SEVERE, "ESS-EXT-03280", listenererror);
        }finally{
           // rHandle stays null when open failed, so close is skipped then; close errors are
           // swallowed so the finally block throws nothing new.
           if( null != rHandle){
               try{ 
                    rService.close(rHandle); 
               }catch(Exception e){ }
           }
        }

    }
}
