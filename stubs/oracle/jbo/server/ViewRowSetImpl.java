// Stand-in for the business-components framework's row set (oracle.jbo.server): a parameter type only.
package oracle.jbo.server;

public class ViewRowSetImpl {
}
