// Stand-in for the business-components framework's JNDI factory (oracle.jbo.common): looks up module homes.
package oracle.jbo.common;

import java.lang.reflect.Proxy;
import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.OperationNotSupportedException;
import javax.naming.spi.InitialContextFactory;

import oracle.jbo.ApplicationModuleHome;
import oracle.jbo.client.Configuration;

/** Its context supports lookup(String) only: a definition name gives a home creating such modules. */
public class JboInitialContextFactory implements InitialContextFactory {

  @Override
  public Context getInitialContext(Hashtable<?, ?> environment) {
    return (Context) Proxy.newProxyInstance(JboInitialContextFactory.class.getClassLoader(),
        new Class<?>[] {Context.class}, (proxy, method, args) -> {
          if (method.getDeclaringClass() == Object.class) {
            return method.invoke(environment, args);
          }
          if (method.getName().equals("lookup") && args[0] instanceof String) {
            String defName = (String) args[0];
            return (ApplicationModuleHome) () -> Configuration.createRootApplicationModule(defName, null);
          }
          throw new OperationNotSupportedException(method.getName());
        });
  }
}
