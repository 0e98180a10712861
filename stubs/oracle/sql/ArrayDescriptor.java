// Stand-in for the Oracle JDBC driver's collection-type descriptor (oracle.sql): the type's name.
package oracle.sql;

import java.sql.Connection;

public class ArrayDescriptor {

  private final String typeName;

  private ArrayDescriptor(String typeName) {
    this.typeName = typeName;
  }

  public static ArrayDescriptor createDescriptor(String typeName, Connection conn) {
    return new ArrayDescriptor(typeName);
  }

  String getTypeName() {
    return typeName;
  }
}
