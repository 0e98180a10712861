// Stand-in for the scheduler host's exception for a metadata service failure.
package oracle.as.scheduler;

public class MetadataServiceException extends Exception {

  public MetadataServiceException(String message) {
    super(message);
  }

  public MetadataServiceException(Throwable cause) {
    super(cause);
  }

  public MetadataServiceException(String message, Throwable cause) {
    super(message, cause);
  }
}
