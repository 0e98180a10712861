// Stand-in for the Oracle JDBC driver's collection value (oracle.sql): a java.sql.Array over given elements.
package oracle.sql;

import java.sql.Array;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.Map;

public class ARRAY implements Array {

  private final ArrayDescriptor descriptor;
  private final Object elements;

  /** elements: an array of objects, or null. */
  public ARRAY(ArrayDescriptor descriptor, Connection conn, Object elements) throws SQLException {
    if (elements != null && !(elements instanceof Object[])) {
      throw new SQLException("Not an array of objects: " + elements.getClass().getName());
    }
    this.descriptor = descriptor;
    this.elements = elements;
  }

  @Override
  public String getBaseTypeName() {
    return descriptor.getTypeName();
  }

  @Override
  public Object getArray() {
    return elements;
  }

  /**
   * This and every method below throw SQLFeatureNotSupportedException in this stub, whereas
   * Oracle's driver supports them: base type code, slices, type maps, result sets and free.
   */
  @Override
  public int getBaseType() throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  @Override
  public Object getArray(Map<String, Class<?>> map) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  @Override
  public Object getArray(long index, int count) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  @Override
  public Object getArray(long index, int count, Map<String, Class<?>> map) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  @Override
  public ResultSet getResultSet() throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  @Override
  public ResultSet getResultSet(Map<String, Class<?>> map) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  @Override
  public ResultSet getResultSet(long index, int count) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  @Override
  public ResultSet getResultSet(long index, int count, Map<String, Class<?>> map) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  @Override
  public void free() throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }
}
