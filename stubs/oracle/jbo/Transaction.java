// Stand-in for the business-components framework's transaction interface (oracle.jbo).
package oracle.jbo;

public interface Transaction {

  void commit();

  /** Closes the transaction's connection; a later use opens a new one. */
  void disconnect();
}
