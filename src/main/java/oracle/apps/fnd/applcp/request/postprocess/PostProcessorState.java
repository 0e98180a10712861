package oracle.apps.fnd.applcp.request.postprocess;

/**
 * Passed to the post-process handler so it knows which callout it runs in.
 */
public enum PostProcessorState {
    PPCALLOUT,   //running within the doPostProcess callout
    LISTENER;    //running within the Scheduler publish-event callout  
}
