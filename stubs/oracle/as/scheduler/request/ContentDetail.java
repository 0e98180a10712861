// Stand-in for the scheduler host's description of a request's stored content.
package oracle.as.scheduler.request;

public class ContentDetail {

  private final long size;

  public ContentDetail(long size) {
    this.size = size;
  }

  /** The size in characters. */
  public long getSize() {
    return size;
  }
}
