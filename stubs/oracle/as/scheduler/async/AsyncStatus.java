// Stand-in for the scheduler host's status codes of an asynchronous job.
package oracle.as.scheduler.async;

public enum AsyncStatus {
  SUCCESS, WARNING, ERROR, BIZ_ERROR, ERROR_MANUAL_RECOVERY
}
