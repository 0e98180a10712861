// Stand-in for the business-components framework's database transaction (oracle.jbo.server): one connection from the adapter.
package oracle.jbo.server;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

import oracle.jbo.ApplicationModule;
import oracle.jbo.JboException;
import oracle.jbo.Transaction;
import oracle.jbo.client.Configuration;
import standin.db.Database;

/** A module's transaction; its connection is opened when first needed and closed by disconnect(). */
public class DBTransaction implements Transaction {

  private final ApplicationModuleImpl owner;
  private Connection connection;

  DBTransaction(ApplicationModuleImpl owner) {
    this.owner = owner;
  }

  /** The prefetch hint is not used here. */
  public CallableStatement createCallableStatement(String sql, int noRowsPrefetch) {
    try {
      return getConnection().prepareCall(sql);
    } catch (SQLException e) {
      throw new JboException(e);
    }
  }

  /** The prefetch hint is not used here. */
  public PreparedStatement createPreparedStatement(String sql, int noRowsPrefetch) {
    try {
      return getConnection().prepareStatement(sql);
    } catch (SQLException e) {
      throw new JboException(e);
    }
  }

  /** A new module of definition defName (see Configuration) sharing this transaction's connection. */
  public ApplicationModule createApplicationModule(String name, String defName) {
    ApplicationModuleImpl am = (ApplicationModuleImpl) Configuration.createRootApplicationModule(defName, null);
    am.shareTransaction(this);
    return am;
  }

  @Override
  public void commit() {
    if (connection != null) {
      try {
        connection.commit();
      } catch (SQLException e) {
        throw new JboException(e);
      }
    }
    owner.afterCommit();
  }

  @Override
  public void disconnect() {
    if (connection != null) {
      try {
        connection.close();
      } catch (SQLException e) {
        throw new JboException(e);
      } finally {
        connection = null;
      }
    }
  }

  boolean isOwnedBy(ApplicationModuleImpl module) {
    return owner == module;
  }

  private Connection getConnection() throws SQLException {
    if (connection == null) {
      connection = Database.connect();
      connection.setAutoCommit(false);
    }
    return connection;
  }
}
