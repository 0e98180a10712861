// Stand-in for the scheduler host's factory of its runtime service.
package oracle.as.scheduler.runtime;

public class Factory {

  private static final RuntimeCore INSTANCE = new RuntimeCore();

  private Factory() {
  }

  /** The one runtime service of this JVM. */
  public static RuntimeCore getInstance() {
    return INSTANCE;
  }
}
