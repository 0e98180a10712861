// Stand-in for the scheduler host's handle on an open metadata service session.
package oracle.as.scheduler;

public class MetadataServiceHandle {
}
