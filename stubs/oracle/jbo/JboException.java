// Stand-in for the business-components framework's unchecked exception (oracle.jbo).
package oracle.jbo;

public class JboException extends RuntimeException {

  public JboException(String message) {
    super(message);
  }

  public JboException(Throwable cause) {
    super(cause);
  }
}
