// Stand-in for the application core's user value: a user's GUID and name.
package oracle.apps.fnd.applcore.common;

public class ApplUser {

  private final String guid;
  private final String name;

  public ApplUser(String guid, String name) {
    this.guid = guid;
    this.name = name;
  }

  public String getGuid() {
    return guid;
  }

  public String getName() {
    return name;
  }
}
