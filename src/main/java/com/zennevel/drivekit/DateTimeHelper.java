package com.zennevel.drivekit;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.joda.time.DateTimeUtils;

import timber.log.Timber;

/**
 * Class to convert from UTC milliseconds to date/time strings and vice versa
 */
public class DateTimeHelper {

    private SimpleDateFormat mDateTimeFormat1; // e.g. 2108-01-11T21:49:46.468Z
    private SimpleDateFormat mDateTimeFormat2; // e.g. 2108-01-11T21:49:46Z
    private SimpleDateFormat mDateTimeFormat3; // e.g. 2108-01-11T21:49:46-0500

    private static final String TIME_FORMAT_1 = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";
    private static final String TIME_FORMAT_2 = "yyyy-MM-dd'T'HH:mm:ss'Z'";
    private static final String TIME_FORMAT_3 = "yyyy-MM-dd'T'HH:mm:ssZ";

    /**
     * Constructor
     */
    public DateTimeHelper(){

        // The 'Z' in formats 1 and 2 is a quoted literal, so without a UTC zone such strings would
        // be read and written as device-local time.
        TimeZone timeZone = TimeZone.getTimeZone(Constants.TIME_ZONE_ID_UTC);

        // A fixed locale keeps the output independent of the device's locale settings.
        mDateTimeFormat1 = new SimpleDateFormat(TIME_FORMAT_1, Locale.UK);
        mDateTimeFormat1.setTimeZone(timeZone);

        mDateTimeFormat2 = new SimpleDateFormat(TIME_FORMAT_2, Locale.UK);
        mDateTimeFormat2.setTimeZone(timeZone);

        mDateTimeFormat3 = new SimpleDateFormat(TIME_FORMAT_3, Locale.UK);
        mDateTimeFormat3.setTimeZone(timeZone);
    }

    /**
     * Converts UTC milliseconds to a string (in [TIME_FORMAT_1] format)
     *
     * @param utcTimeMillis UTC time in milliseconds
     * @return A string representing utcTimeMillis in [TIME_FORMAT_1] format
     */
    public String utcTimeMillisToString(long utcTimeMillis){

        Date date = new Date(utcTimeMillis);
        // SimpleDateFormat holds mutable state, so one helper should not be used from several
        // threads at once without locking.
        return mDateTimeFormat1.format(date);
    }

    /**
     * Converts UTC date-time in string form to a UTC date:time
     *
     * @param dateString Date in one of the following formats: [TIME_FORMAT_2] or [TIME_FORMAT_3]
     * @return The date as a Date object, null if parse fails
     */
    public Date dateStringToDate(String dateString){

        Date date;

        try{
            // A string with a literal Z matches format 2; one with a numeric offset such as -0500
            // falls through to format 3. If both fail, the result is null.
            date = mDateTimeFormat2.parse(dateString);
        }
        catch (ParseException e){

            try {
                date = mDateTimeFormat3.parse(dateString);
            }
            catch (ParseException e2){
                date = null;
            }
        }

        return date;
    }

    /**
     * Converts UTC date-time in string form to a UTC date:time in milliseconds
     *
     * @param dateString Date in one of the following formats: [TIME_FORMAT_2] or [TIME_FORMAT_3]
     * @return The date in UTC format in milliseconds, 0 if parse fails
     */
    public long dateStringToTimeMillis(String dateString){

        long timeMillis;

        Date date = dateStringToDate(dateString);

        if (date == null) {
            Timber.e("Unable to parse date '" + dateString + "'");
            // Zero is also the value of the epoch itself, so callers cannot tell a parse failure
            // from that instant.
            timeMillis = 0;
        }
        else {
            timeMillis = date.getTime();
        }

        return timeMillis;
    }


    /**
     * Formats durationMillis into a string, in either of the following forms:
     *
     * 'hh:mm:ss'
     * 'd:hh:mm:ss' (days are only displayed if the duration is at least one day)
     *
     * @param durationMillis A duration in milliseconds.
     * @param millisecondsShouldBeAppended If true, the milliseconds are added to the end of the
     *                                     seconds field['.mmm']
     * @return The duration in milliseconds expressed in the format hh:mm:ss optionally appended with
     *         milliseconds, e.g. '23:18:15.684'
     */
    public String durationInMillisToFormattedString(
            long durationMillis,
            boolean millisecondsShouldBeAppended
    ){

        String result;

        // Negative durations print a fixed marker instead of any fields.
        if (durationMillis < 0) {

            result = "< 00:00:00";
        }
        else {

            StringBuilder stringBuilder = new StringBuilder();

            long totalMilliseconds = durationMillis;

            // Append days if necessary
            long days = totalMilliseconds / Constants.MILLISECONDS_PER_DAY;
            // e.g. 90,061,000 ms gives 1 day with 3,661,000 ms left, printed as 1:01:01:01.
            totalMilliseconds = totalMilliseconds % Constants.MILLISECONDS_PER_DAY;
            if (days > 0) {
                stringBuilder.append(days).append(':');
            }

            long hours = totalMilliseconds / Constants.MILLISECONDS_PER_HOUR;
            totalMilliseconds = totalMilliseconds % Constants.MILLISECONDS_PER_HOUR;
            // Fields are padded to two digits. Hours stay below 24 because whole days were removed
            // first.
            if (hours < 10) {
                stringBuilder.append('0');
            }
            stringBuilder.append(hours).append(':');

            long minutes = totalMilliseconds / Constants.MILLISECONDS_PER_MINUTE;
            totalMilliseconds = totalMilliseconds % Constants.MILLISECONDS_PER_MINUTE;
            if (minutes < 10) {
                stringBuilder.append('0');
            }
            stringBuilder.append(minutes).append(':');

            long seconds = totalMilliseconds / Constants.MILLISECONDS_PER_SECOND;
            totalMilliseconds = totalMilliseconds % Constants.MILLISECONDS_PER_SECOND;
            if (seconds < 10) {
                stringBuilder.append('0');
            }
            stringBuilder.append(seconds);

            // Append milliseconds if set
            if (millisecondsShouldBeAppended) {

                stringBuilder.append('.');
                // Pads the remainder to three digits, e.g. 5 becomes 005 and 42 becomes 042.
                if (totalMilliseconds < 100) {
                    stringBuilder.append('0');
                }
                if (totalMilliseconds < 10) {
                    stringBuilder.append('0');
                }
                // A zero remainder gets its third zero here instead of the number, giving 000.
                if (totalMilliseconds < 1) {
                    stringBuilder.append('0');
                } else {
                    stringBuilder.append(totalMilliseconds);
                }
            }

            result = stringBuilder.toString();
        }

        return result;
    }

    /**
     * Formats the duration into a string, in either of the following forms:
     *
     * 'hh:mm:ss'
     * 'd:hh:mm:ss' (days are only displayed if the duration is at least one day)
     *
     * @param durationMillis A duration in milliseconds.
     * @return The duration in milliseconds expressed in the format hh:mm:ss, e.g. '23:18:15'
     */
    public String durationInMillisToFormattedString(long durationMillis){

        return durationInMillisToFormattedString(durationMillis, false);
    }

    /**
     * Returns the current time.
     *
     * @return the current time in millis.
     */
    public static long Now(){

        // Joda's clock can be fixed or shifted in tests, which System.currentTimeMillis() cannot.
        return DateTimeUtils.currentTimeMillis();
    }
}
