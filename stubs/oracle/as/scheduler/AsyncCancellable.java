// Stand-in for the scheduler host's interface of an asynchronous job that can be cancelled.
package oracle.as.scheduler;

public interface AsyncCancellable {

  void cancel(RequestExecutionContext context, RequestParameters parameters);
}
