// Stand-in for the scheduler host's request states.
package oracle.as.scheduler;

public enum State {
  RUNNING, COMPLETED, SUCCEEDED, WARNING, ERROR, ERROR_AUTO_RETRY, ERROR_MANUAL_RECOVERY, CANCELLED
}
