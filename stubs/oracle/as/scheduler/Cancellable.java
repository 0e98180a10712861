// Stand-in for the scheduler host's interface of a synchronous job that can be cancelled.
package oracle.as.scheduler;

public interface Cancellable {

  void cancel();
}
