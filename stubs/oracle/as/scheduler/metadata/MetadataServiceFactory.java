// Stand-in for the scheduler host's factory of its metadata service.
package oracle.as.scheduler.metadata;

public class MetadataServiceFactory {

  private static final MetadataServiceCore INSTANCE = new MetadataServiceCore();

  private MetadataServiceFactory() {
  }

  /** The one metadata service of this JVM. */
  public static MetadataServiceCore createServiceInstance() {
    return INSTANCE;
  }
}
