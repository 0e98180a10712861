// Stand-in for the business-components framework's module interface (oracle.jbo).
package oracle.jbo;

public interface ApplicationModule {

  Transaction getTransaction();

  /** The view object held under instanceName, or null. */
  ViewObject findViewObject(String instanceName);

  /** Drops the module's view objects and closes its own connection. */
  void remove();

  /** Host setup: creates the view object for definition viewDefName and holds it as instanceName. */
  ViewObject createViewObject(String instanceName, String viewDefName);
}
