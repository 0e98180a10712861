// Stand-in for the scheduler host's interface of a synchronous job.
package oracle.as.scheduler;

public interface Executable {

  void execute(RequestExecutionContext context, RequestParameters parameters)
      throws ExecutionErrorException, ExecutionWarningException, ExecutionCancelledException,
             ExecutionPausedException, ExecutionManualRecoveryException;
}
