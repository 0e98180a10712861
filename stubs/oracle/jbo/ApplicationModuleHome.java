// Stand-in for the business-components framework's module home found through JNDI (oracle.jbo).
package oracle.jbo;

public interface ApplicationModuleHome {

  /** A new module of the home's definition. */
  ApplicationModule create();
}
