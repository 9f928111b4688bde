package com.eg;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Dates as the manager reads them. The agent's clock may differ from the manager's: EgAgentTimer
 * records the difference (agent minus manager, ms) with setTimeDiff, and the "UTC" times here are
 * the manager's clock. Dates are written as "dd/MM/yyyy HH:mm:ss", the form EgMgrUpload and the
 * manager read back.
 */
public class EgDateInfo {

  public static final String DATE_FORMAT = "dd/MM/yyyy HH:mm:ss";

  private static long timeDiff = 0;

  public static void setTimeDiff(long diff) {
    timeDiff = diff;
  }

  /** The agent's clock minus the manager's, in ms. */
  public static long getTimeDiff() {
    return timeDiff;
  }

  /** The manager's time zone; the manager is reached on this machine's zone. */
  public static TimeZone getTimeZone() {
    return TimeZone.getDefault();
  }

  /** This host's own time zone. */
  public static TimeZone getRealTimeZone() {
    return TimeZone.getDefault();
  }

  private static String format(String pattern, Date d) {
    SimpleDateFormat f = new SimpleDateFormat(pattern, Locale.US);
    f.setTimeZone(getTimeZone());
    return f.format(d);
  }

  /** Now, on the manager's clock, in ms. */
  public long egetUTCDate() {
    return egetUTCDate(true);
  }

  /** Now in ms: on the manager's clock when mgrClock is set, else on this host's. */
  public long egetUTCDate(boolean mgrClock) {
    return System.currentTimeMillis() - (mgrClock ? timeDiff : 0);
  }

  public String egetDate() {
    return egetDate(true);
  }

  public String egetDate(boolean mgrClock) {
    return egetDate(egetUTCDate(mgrClock));
  }

  public String egetDate(long time) {
    return format(DATE_FORMAT, new Date(time));
  }

  public String egetDate(Date date) {
    return format(DATE_FORMAT, date);
  }

  public String egetDateUS() {
    return egetDate();
  }

  public String egetDateUS(long time) {
    return egetDate(time);
  }

  /** Reads back a date written by egetDate. */
  public Date egetDateUS(String date) throws java.text.ParseException {
    SimpleDateFormat f = new SimpleDateFormat(DATE_FORMAT, Locale.US);
    f.setTimeZone(getTimeZone());
    return f.parse(date);
  }

  public String egetMgrDate(Date date) {
    return format(DATE_FORMAT, date);
  }

  /** Now, on this host's clock. */
  public Date egetRealDate() {
    return new Date();
  }
}
