// Stand-in for the business-components framework's row interface (oracle.jbo).
package oracle.jbo;

public interface Row {

  Object getAttribute(int index);
}
