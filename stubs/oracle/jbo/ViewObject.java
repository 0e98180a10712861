// Stand-in for the business-components framework's view object interface (oracle.jbo).
package oracle.jbo;

public interface ViewObject {

  void executeQuery();

  boolean hasNext();

  /** The next row, or null after the last one. */
  Row next();

  Row createRow();
}
