/*
 * Contract for a post-processing step. It takes the request id, the request's parameters and its
 * output files, and returns a PostProcessState.
 */
package oracle.apps.fnd.applcp.request.postprocess;

import java.util.ArrayList;

import oracle.apps.fnd.applcp.util.PostProcessState;

/**
 * Post Processing interface.
 */

public interface PostProcess {
       
    public PostProcessState invokePostProcess(long requestId, String[] requestParams, ArrayList outputFiles);
   
    public ArrayList getOutputFileList();
   
}
