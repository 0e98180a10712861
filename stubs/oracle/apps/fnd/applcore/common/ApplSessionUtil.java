// Stand-in for the application core's session service: the current session per thread, sessions kept by id until ended.
package oracle.apps.fnd.applcore.common;

import java.security.Principal;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.security.auth.Subject;

import oracle.jbo.JboException;
import standin.db.Database;

public final class ApplSessionUtil {

  private static final ThreadLocal<ApplSession> CURRENT = new ThreadLocal<ApplSession>();
  private static final Map<String, ApplSession> SESSIONS = new ConcurrentHashMap<String, ApplSession>();

  private ApplSessionUtil() {
  }

  /** The current thread's session, or null. */
  public static ApplSession getSession() {
    return CURRENT.get();
  }

  public static String getSessionID() {
    ApplSession session = CURRENT.get();
    return session == null ? null : session.getSessionID();
  }

  /** A new current session for the subject's first principal, or {@code anonymous} when there is none. */
  public static ApplSession initializeSession(Subject subject, Object context) {
    String name = "anonymous";
    if (subject != null) {
      Iterator<Principal> principals = subject.getPrincipals().iterator();
      if (principals.hasNext()) {
        name = principals.next().getName();
      }
    }
    return start(new ApplUser(null, name));
  }

  /** A new current session for the given user. */
  public static ApplSession initializeElevatedSession(Subject subject, ApplUser user, Object context) {
    return start(user);
  }

  /** Makes the stored session with that id current; throws when there is none. */
  public static ApplSession initializeSession(String sessionId, Object context) {
    ApplSession session = sessionId == null ? null : SESSIONS.get(sessionId);
    if (session == null) {
      throw new IllegalArgumentException("No session " + sessionId);
    }
    CURRENT.set(session);
    return session;
  }

  /** Ends the current session. */
  public static void terminateSession() {
    terminateSession(true);
  }

  /** Detaches the current session from the thread, and ends it when {@code end} is true. */
  public static void terminateSession(boolean end) {
    ApplSession session = CURRENT.get();
    CURRENT.remove();
    if (session != null && end) {
      SESSIONS.remove(session.getSessionID());
      session.end();
    }
  }

  public static void terminateSession(Object context, boolean end) {
    terminateSession(end);
  }

  /** The current session's connection, or null with no session; give it back with returnConnection. */
  public static Connection getConnection() {
    ApplSession session = CURRENT.get();
    return session == null ? null : session.connection();
  }

  /** Closes a connection from getConnection. */
  public static void returnConnection(Connection conn) {
    try {
      if (conn != null) {
        conn.close();
      }
    } catch (SQLException e) {
      throw new JboException(e);
    }
  }

  /** A fresh connection apart from the session's; the caller closes it. */
  public static Connection getNewConnection() throws SQLException {
    return Database.connect();
  }

  public static String getSessionAttribute(String name) {
    return current().getAttribute(name);
  }

  public static String getLanguage() {
    return current().getLanguage();
  }

  public static String getTerritory() {
    return current().getTerritory();
  }

  public static char getDecimalSeparator() {
    return current().getDecimalSeparator();
  }

  public static char getGroupingSeparator() {
    return current().getGroupingSeparator();
  }

  public static String getNumberFormat() {
    return current().getNumberFormat();
  }

  public static String getTimeZone() {
    return current().getTimeZone();
  }

  public static String getDateFormat() {
    return current().getDateFormat();
  }

  public static String getTimeFormat() {
    return current().getTimeFormat();
  }

  public static String getCurrency() {
    return current().getCurrency();
  }

  private static ApplSession start(ApplUser user) {
    ApplSession session = new ApplSession(user);
    SESSIONS.put(session.getSessionID(), session);
    CURRENT.set(session);
    return session;
  }

  private static ApplSession current() {
    ApplSession session = CURRENT.get();
    if (session == null) {
      throw new IllegalStateException("No current session");
    }
    return session;
  }
}
