// Stand-in for the application core's session: an in-memory user session with its attributes and locale settings.
package oracle.apps.fnd.applcore.common;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import oracle.jbo.JboException;
import standin.db.Database;

/**
 * Created and ended by {@link ApplSessionUtil}. Nothing is pushed anywhere: the values live here.
 */
public class ApplSession {

  private final String sessionId = UUID.randomUUID().toString();
  private final ApplUser user;
  private final Map<String, String> attributes = new ConcurrentHashMap<String, String>();
  private volatile boolean ended;
  private Connection connection;

  private String product;
  private String language = Locale.getDefault().getLanguage();
  private String territory = Locale.getDefault().getCountry();
  private char decimalSeparator = '.';
  private char groupingSeparator = ',';
  private String numberFormat = "#,##0.###";
  private String dateFormat = "MM/dd/yyyy";
  private String timeFormat = "hh:mm:ss a";
  private String timeZone = TimeZone.getDefault().getID();
  private String currency = "USD";
  private int traceLevel;

  ApplSession(ApplUser user) {
    this.user = user;
  }

  public String getSessionID() {
    return sessionId;
  }

  /** True until the session ends. */
  public boolean checkSession() {
    return !ended;
  }

  /** Stores the value and returns it; a null value removes the attribute. */
  public String setSessionAttribute(String name, String value) {
    if (value == null) {
      attributes.remove(name);
    } else {
      attributes.put(name, value);
    }
    return value;
  }

  /** There is nothing to push; fails once the session has ended. */
  public void synchronize() {
    if (ended) {
      throw new IllegalStateException("Session " + sessionId + " has ended");
    }
  }

  public String getProduct() {
    return product;
  }

  public void setProduct(String product) {
    this.product = product;
  }

  public String getLanguage() {
    return language;
  }

  public void setLanguage(String language) {
    this.language = language;
  }

  public String getTerritory() {
    return territory;
  }

  public void setTerritory(String territory) {
    this.territory = territory;
  }

  public char getDecimalSeparator() {
    return decimalSeparator;
  }

  public void setDecimalSeparator(char decimalSeparator) {
    this.decimalSeparator = decimalSeparator;
  }

  public char getGroupingSeparator() {
    return groupingSeparator;
  }

  public void setGroupingSeparator(char groupingSeparator) {
    this.groupingSeparator = groupingSeparator;
  }

  public String getNumberFormat() {
    return numberFormat;
  }

  public void setNumberFormat(String numberFormat) {
    this.numberFormat = numberFormat;
  }

  public String getDateFormat() {
    return dateFormat;
  }

  public void setDateFormat(String dateFormat) {
    this.dateFormat = dateFormat;
  }

  public String getTimeFormat() {
    return timeFormat;
  }

  public void setTimeFormat(String timeFormat) {
    this.timeFormat = timeFormat;
  }

  public String getTimeZone() {
    return timeZone;
  }

  public void setTimeZone(String timeZone) {
    this.timeZone = timeZone;
  }

  public String getCurrency() {
    return currency;
  }

  public void setCurrency(String currency) {
    this.currency = currency;
  }

  public void setTraceLevel(int traceLevel) {
    this.traceLevel = traceLevel;
  }

  String getAttribute(String name) {
    return attributes.get(name);
  }

  /** The session's connection, opened through the database adapter when it has none open. */
  synchronized Connection connection() {
    try {
      if (connection == null || connection.isClosed()) {
        connection = Database.connect();
      }
      return connection;
    } catch (SQLException e) {
      throw new JboException(e);
    }
  }

  /** Ends the session and closes its connection. */
  synchronized void end() {
    ended = true;
    try {
      if (connection != null) {
        connection.close();
      }
    } catch (SQLException e) {
      throw new JboException(e);
    } finally {
      connection = null;
    }
  }
}
