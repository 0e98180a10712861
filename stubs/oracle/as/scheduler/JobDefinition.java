// Stand-in for the scheduler host's job definition: a name and a display name (may be null).
package oracle.as.scheduler;

public class JobDefinition {

  private final String name;
  private final String displayName;

  public JobDefinition(String name, String displayName) {
    this.name = name;
    this.displayName = displayName;
  }

  public String getName() {
    return name;
  }

  public String getDisplayName() {
    return displayName;
  }
}
