// Stand-in for the scheduler host's interface of an asynchronous job.
package oracle.as.scheduler;

public interface AsyncExecutable {

  void execute(RequestExecutionContext context, RequestParameters parameters)
      throws ExecutionErrorException, ExecutionWarningException, ExecutionCancelledException,
             ExecutionPausedException, ExecutionManualRecoveryException;
}
