// Stand-in for the scheduler host's metadata service: one per JVM, held in memory.
package oracle.as.scheduler.metadata;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import oracle.as.scheduler.JobDefinition;
import oracle.as.scheduler.MetadataObjectId;
import oracle.as.scheduler.MetadataService;
import oracle.as.scheduler.MetadataServiceException;
import oracle.as.scheduler.MetadataServiceHandle;

public class MetadataServiceCore implements MetadataService {

  private final Map<MetadataObjectId, JobDefinition> definitions = new ConcurrentHashMap<>();

  MetadataServiceCore() {
  }

  /** Host setup: registers a job definition (replacing one of the same name) and returns its id. */
  public MetadataObjectId addJobDefinition(JobDefinition definition) {
    MetadataObjectId id = new MetadataObjectId(definition.getName());
    definitions.put(id, definition);
    return id;
  }

  public MetadataServiceHandle open() {
    return new MetadataServiceHandle();
  }

  public void close(MetadataServiceHandle handle) {
    // Nothing is held per handle.
  }

  public JobDefinition getJobDefinition(MetadataServiceHandle handle, MetadataObjectId id,
                                        boolean forUpdate) throws MetadataServiceException {
    JobDefinition definition = id == null ? null : definitions.get(id);
    if (definition == null) {
      throw new MetadataServiceException("No job definition " + id);
    }
    return definition;
  }
}
