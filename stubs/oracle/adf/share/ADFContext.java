// Stand-in for the application framework's per-thread context (oracle.adf.share): which context is current.
package oracle.adf.share;

public class ADFContext {

  private static final ThreadLocal<ADFContext> CURRENT = new ThreadLocal<ADFContext>();

  private ADFContext() {
  }

  /**
   * Makes a new context current on this thread and returns the one it replaced (null if none).
   * The four host environment objects are not used here.
   */
  public static ADFContext initADFContext(Object a, Object b, Object c, Object d) {
    ADFContext old = CURRENT.get();
    CURRENT.set(new ADFContext());
    return old;
  }

  /** Makes old current again on this thread (none when old is null). */
  public static void resetADFContext(ADFContext old) {
    if (old == null) {
      CURRENT.remove();
    } else {
      CURRENT.set(old);
    }
  }
}
