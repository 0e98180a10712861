// Stand-in for the scheduler host's handle on an open runtime service session.
package oracle.as.scheduler;

public class RuntimeServiceHandle {
}
