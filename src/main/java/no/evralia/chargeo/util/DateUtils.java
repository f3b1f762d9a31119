/*
 * Converts between Date and several text forms: an ISO-8601 style UTC timestamp through one shared
 * formatter, an HTTP-style GMT header time, and local display forms built with a fresh formatter
 * on each call.
 */
package no.evralia.chargeo.util;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class DateUtils {

    /**
     * Shared SimpleDateFormat is not thread-safe; concurrent parse or format calls can corrupt
     * results. The 'Z' is a literal, so the formatter is set to UTC to match it.
     */
    private static final DateFormat isoDatetimeFormatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.getDefault());

    static {
        isoDatetimeFormatter.setTimeZone(TimeZone.getTimeZone("UTC"));
    }

    /**
     * Formats in English and GMT regardless of device settings; a null date means the current
     * time.
     */
    static String getTime(Date date) {
        SimpleDateFormat formatter = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss z", Locale.US);
        formatter.setTimeZone(TimeZone.getTimeZone("GMT"));
        if (date == null) {
            date = new Date(Calendar.getInstance().getTime().getTime());
        }
        String dateString = formatter.format(date);
        // Drops a trailing +00:00 offset if the zone text ends that way, leaving the rest
        // untouched.
        if (dateString.endsWith("+00:00")) {
            dateString = dateString.substring(0, dateString.length() - 6);
        }
        return dateString;
    }

    /**
     * Null passes through as null; text not matching the ISO pattern with milliseconds and a
     * literal Z throws ParseException.
     */
    static Date toDateWithCatching(String dateString) throws ParseException {
        return dateString == null ? null : isoDatetimeFormatter.parse(dateString);
    }

    static String fromDate(Date date) {
        return date == null ? null : isoDatetimeFormatter.format(date);
    }

    public static String getOnlyDate(Date date) {
        return date == null ? null : getSimpleDateFormat("dd.MM.yy").format(date);
    }

    public static String getHoursAndMinutes(Date date) {
        return date == null ? null : getSimpleDateFormat("HH:mm:ss").format(date);
    }

    public static String getDatetimeFormatForSeconds(Date date) {
        return date == null ? null : getSimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date);
    }

    /**
     * A fresh instance per call, so these display helpers share no formatter state; they use the
     * default locale and the device time zone, not UTC.
     */
    private static SimpleDateFormat getSimpleDateFormat(String format) {
        return new SimpleDateFormat(format, Locale.getDefault());
    }
}
