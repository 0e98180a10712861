// Stand-in for the application core's formatting utility: dates and times in the current session's formats.
package oracle.apps.fnd.applcore.i18n.text;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import oracle.apps.fnd.applcore.common.ApplSession;
import oracle.apps.fnd.applcore.common.ApplSessionUtil;

public final class FormatUtil {

  private static final String DEFAULT_DATE_FORMAT = "MM/dd/yyyy";
  private static final String DEFAULT_TIME_FORMAT = "hh:mm:ss a";

  private FormatUtil() {
  }

  /** The time in the current session's time format and zone, or the default pattern without a session. */
  public static String formatTime(Date date) {
    ApplSession session = ApplSessionUtil.getSession();
    return format(date, session == null ? DEFAULT_TIME_FORMAT : session.getTimeFormat(), session);
  }

  /** The date in the current session's date format and zone, or the default pattern without a session. */
  public static String formatDate(Date date) {
    ApplSession session = ApplSessionUtil.getSession();
    return format(date, session == null ? DEFAULT_DATE_FORMAT : session.getDateFormat(), session);
  }

  private static String format(Date date, String pattern, ApplSession session) {
    SimpleDateFormat format = new SimpleDateFormat(pattern);
    if (session != null && session.getTimeZone() != null) {
      format.setTimeZone(TimeZone.getTimeZone(session.getTimeZone()));
    }
    return format.format(date);
  }
}
