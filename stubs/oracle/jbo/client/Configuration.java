// Stand-in for the business-components framework's root module factory (oracle.jbo.client).
package oracle.jbo.client;

import oracle.jbo.ApplicationModule;
import oracle.jbo.JboException;
import oracle.jbo.server.ApplicationModuleImpl;

public final class Configuration {

  private Configuration() {
  }

  /**
   * A new module with its own transaction: class defName + "Impl" where it exists, else the plain
   * ApplicationModuleImpl. The configuration name is not used here.
   */
  public static ApplicationModule createRootApplicationModule(String defName, String configName) {
    ClassLoader loader = Thread.currentThread().getContextClassLoader();
    if (loader == null) {
      loader = Configuration.class.getClassLoader();
    }
    Class<?> implClass;
    try {
      implClass = Class.forName(defName + "Impl", true, loader);
    } catch (ClassNotFoundException e) {
      implClass = ApplicationModuleImpl.class;
    }
    try {
      return (ApplicationModule) implClass.getDeclaredConstructor().newInstance();
    } catch (ReflectiveOperationException e) {
      throw new JboException(e);
    }
  }

  /** Disconnects the module's transaction and, when remove is true, removes the module. */
  public static void releaseRootApplicationModule(ApplicationModule am, boolean remove) {
    am.getTransaction().disconnect();
    if (remove) {
      am.remove();
    }
  }
}
