// Stand-in for the scheduler host's interface of a post-processing handler.
package oracle.as.scheduler;

public interface PostProcessHandler {

  HandlerAction postProcess(RequestExecutionContext context, RequestParameters parameters);
}
