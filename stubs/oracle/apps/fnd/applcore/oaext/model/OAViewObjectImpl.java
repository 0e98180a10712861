// Stand-in for the application core's view object base class (oracle.apps.fnd.applcore.oaext.model).
package oracle.apps.fnd.applcore.oaext.model;

import oracle.jbo.server.ViewObjectImpl;

public class OAViewObjectImpl extends ViewObjectImpl {

  public OAViewObjectImpl() {
  }
}
