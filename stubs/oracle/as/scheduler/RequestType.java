// Stand-in for the scheduler host's request types (SINGLETON: a top-level request).
package oracle.as.scheduler;

public enum RequestType {
  SINGLETON, SUB_REQUEST, JOBSET_STEP
}
