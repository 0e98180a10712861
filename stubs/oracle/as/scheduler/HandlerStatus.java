// Stand-in for the scheduler host's outcome of a request handler.
package oracle.as.scheduler;

public enum HandlerStatus {
  PROCEED, WARN, SYSTEM_ERROR
}
