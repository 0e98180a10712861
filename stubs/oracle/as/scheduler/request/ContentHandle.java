// Stand-in for the scheduler host's handle on a request's stored text content, read in order.
package oracle.as.scheduler.request;

public class ContentHandle {

  private final String text;
  private int position;

  public ContentHandle(String text) {
    this.text = text;
  }

  /** The next characters, at most {@code maxChars}; empty at the end. */
  public synchronized char[] read(int maxChars) {
    int end = Math.min(text.length(), position + Math.max(0, maxChars));
    char[] chars = text.substring(position, end).toCharArray();
    position = end;
    return chars;
  }
}
