/*
 * Formats epoch-millisecond timestamps with Joda-Time in the default time zone, using the given
 * locale for month names.
 */
package com.zennevel.mydriveapp.utils;

import java.util.Locale;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class DateTimeHelper {

    public static String timeInMillisToDateAndTime (long time, Locale locale) {
        DateTime dateTime = new DateTime(time);
        // Two-digit day, full month name, a literal dash, then 24-hour hours and minutes.
        DateTimeFormatter fmt = DateTimeFormat.forPattern("dd MMMM '-' HH:mm").withLocale(locale);
        return fmt.print(dateTime);
    }

    public static String timeInMillisToMonth (long time, Locale locale) {
        DateTime dateTime = new DateTime(time);
        DateTimeFormatter dateTimeFormat = DateTimeFormat.forPattern("MMMM").withLocale(locale);
        return dateTimeFormat.print(dateTime);
    }

    public static String timeInMillisToHour (long time, Locale locale) {
        DateTime dateTime = new DateTime(time);
        DateTimeFormatter dateTimeFormat = DateTimeFormat.forPattern("HH:mm").withLocale(locale);
        return dateTimeFormat.print(dateTime);
    }
}
