// Stand-in for the scheduler host's id of a metadata object: names a job definition.
package oracle.as.scheduler;

public final class MetadataObjectId {

  private final String name;

  public MetadataObjectId(String name) {
    this.name = name;
  }

  @Override
  public boolean equals(Object other) {
    return other instanceof MetadataObjectId && name.equals(((MetadataObjectId) other).name);
  }

  @Override
  public int hashCode() {
    return name.hashCode();
  }

  @Override
  public String toString() {
    return name;
  }
}
