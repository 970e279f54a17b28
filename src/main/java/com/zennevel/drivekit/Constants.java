/*
 * Constants for converting between time units, speeds and distances, the UTC time-zone id and the
 * intentFromNotifications string key, plus a helper that converts kilometres to miles by
 * multiplication.
 */
package com.zennevel.drivekit;

public class Constants {

    public static final String intentFromNotifications = "intentFromNotifications";
    public static final long MILLISECONDS_PER_SECOND = 1000;
    public static final long SECONDS_PER_MINUTE = 60;
    /**
     * The time constants are built from smaller units: 1000 × 60 = 60,000 ms per minute, 60 × 60 =
     * 3,600 s per hour, 1000 × 3,600 = 3,600,000 ms per hour and 3,600,000 × 24 = 86,400,000 ms
     * per day.
     */
    public static final long MILLISECONDS_PER_MINUTE = (MILLISECONDS_PER_SECOND * SECONDS_PER_MINUTE);
    public static final long SECONDS_PER_HOUR = (SECONDS_PER_MINUTE * 60);
    public static final long MILLISECONDS_PER_HOUR = (MILLISECONDS_PER_SECOND * SECONDS_PER_HOUR);
    public static final long MILLISECONDS_PER_DAY = (MILLISECONDS_PER_HOUR * 24);

    public static final float KPH_TO_METERS_PER_SECOND_MULTIPLIER = 0.27778f;
    public static final float MPH_TO_METERS_PER_SECOND_MULTIPLIER = 0.44704f;
    public static final float METERS_TO_MILES_MULTIPLIER = 0.000621371f;
    public static final float MILES_TO_METERS_MULTIPLIER = 1609.344f;
    public static final float MILES_TO_KILOMETERS_MULTIPLIER = 1.609344f;
    public static final float KILOMETERS_TO_MILES_MULTIPLIER = 0.6213712f;   //1 / 1.609344f

    public static final String TIME_ZONE_ID_UTC = "UTC";
    public static final float  METERS_PER_SECOND_TO_KPH_MULTIPLIER = 3.6f;
    public static final float  METERS_PER_SECOND_TO_MPH_MULTIPLIER = 2.23694f;

    /**
     * Multiplies in float precision, so 10 km gives about 6.213712 miles; negative input gives a
     * negative result.
     */
    public static float km2miles(float km)
    {
        return (km * KILOMETERS_TO_MILES_MULTIPLIER);
    }

}
