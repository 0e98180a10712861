// Stand-in for the scheduler host's metadata service: the registered job definitions.
package oracle.as.scheduler;

public interface MetadataService {

  MetadataServiceHandle open() throws MetadataServiceException;

  void close(MetadataServiceHandle handle) throws MetadataServiceException;

  JobDefinition getJobDefinition(MetadataServiceHandle handle, MetadataObjectId id,
                                 boolean forUpdate) throws MetadataServiceException;
}
