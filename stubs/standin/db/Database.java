// Stand-in database adapter: opens H2 connections in place of the original Oracle database.
package standin.db;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.Array;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import oracle.sql.ARRAY;
import oracle.sql.ArrayDescriptor;

/**
 * Hands out connections that accept the Oracle syntax the code sends: positional binds
 * {@code :1, :2, ...} become {@code ?}, the block {@code begin :1 := PKG.FN(...);end;} becomes
 * {@code {? = call PKG.FN(...)}}, arrays are bound by their elements and read back as
 * {@code String[]}. Nothing else is rewritten.
 */
public final class Database {

  private static final String DEFAULT_URL =
      "jdbc:h2:mem:applcp;MODE=Oracle;DB_CLOSE_DELAY=-1;INIT=RUNSCRIPT FROM 'classpath:applcp.sql'";

  private static final Pattern FUNCTION_BLOCK =
      Pattern.compile("\\s*begin\\s+\\?\\s*:=\\s*(.*?)\\s*;\\s*end\\s*;?\\s*",
                      Pattern.CASE_INSENSITIVE | Pattern.DOTALL);

  private Database() {
  }

  /** A new connection to applcp.jdbc.url (user sa, empty password); the caller closes it. */
  public static Connection connect() throws SQLException {
    Connection conn = DriverManager.getConnection(System.getProperty("applcp.jdbc.url", DEFAULT_URL), "sa", "");
    return (Connection) Proxy.newProxyInstance(Database.class.getClassLoader(),
        new Class<?>[] {Connection.class}, new ConnectionHandler(conn));
  }

  /** Oracle statement text to H2: binds outside quotes, then the function block. */
  static String translate(String sql) {
    StringBuilder out = new StringBuilder(sql.length());
    boolean quoted = false;
    for (int i = 0; i < sql.length(); i++) {
      char c = sql.charAt(i);
      if (c == '\'') {
        quoted = !quoted;
      }
      if (!quoted && c == ':' && i + 1 < sql.length() && Character.isDigit(sql.charAt(i + 1))) {
        out.append('?');
        while (i + 1 < sql.length() && Character.isDigit(sql.charAt(i + 1))) {
          i++;
        }
      } else {
        out.append(c);
      }
    }
    Matcher block = FUNCTION_BLOCK.matcher(out);
    return block.matches() ? "{? = call " + block.group(1) + "}" : out.toString();
  }

  private static Object invoke(Object target, Method method, Object[] args) throws Throwable {
    try {
      return method.invoke(target, args);
    } catch (InvocationTargetException e) {
      throw e.getCause();
    }
  }

  private static final class ConnectionHandler implements InvocationHandler {

    private final Connection conn;

    ConnectionHandler(Connection conn) {
      this.conn = conn;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
      String name = method.getName();
      if ((name.equals("prepareCall") || name.equals("prepareStatement")) && args[0] instanceof String) {
        args[0] = translate((String) args[0]);
        Object statement = Database.invoke(conn, method, args);
        return Proxy.newProxyInstance(Database.class.getClassLoader(), new Class<?>[] {method.getReturnType()},
            new StatementHandler((PreparedStatement) statement, (Connection) proxy));
      }
      return Database.invoke(conn, method, args);
    }
  }

  private static final class StatementHandler implements InvocationHandler {

    private final PreparedStatement statement;
    private final Connection connection;

    StatementHandler(PreparedStatement statement, Connection connection) {
      this.statement = statement;
      this.connection = connection;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
      String name = method.getName();
      if (name.equals("getConnection")) {
        return connection;
      }
      if (name.equals("setArray")) {
        Array array = (Array) args[1];
        if (array == null) {
          statement.setNull((Integer) args[0], Types.ARRAY);
        } else {
          statement.setObject((Integer) args[0], array.getArray());
        }
        return null;
      }
      Object result = Database.invoke(statement, method, args);
      if (name.equals("getArray") && result != null) {
        // As Oracle's driver gives a VARCHAR collection: the elements as String[].
        Array array = (Array) result;
        Object[] elements = (Object[]) array.getArray();
        return new ARRAY(ArrayDescriptor.createDescriptor(array.getBaseTypeName(), connection), connection,
            Arrays.copyOf(elements, elements.length, String[].class));
      }
      return result;
    }
  }
}
