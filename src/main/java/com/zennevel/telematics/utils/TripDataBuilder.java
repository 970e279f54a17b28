/*
 * Streams one trip into gzipped JSON: a header with version, agent, device, subscription and
 * ignition times, then a "data" array holding one object per location. The constructor opens the
 * root object and the array, each onTripLocation call appends one entry, and finish closes both
 * and the writer. getDataAsByteArray and getMD5String reflect the whole document only after
 * finish, and the MD5 is of the uncompressed JSON.
 */
package com.zennevel.telematics.utils;

import android.os.Build;

import com.google.gson.stream.JsonWriter;
import com.zennevel.drivekit.DateTimeHelper;
import com.zennevel.drivekit.trip.Trip;
import com.zennevel.drivekit.trip.TripLocation;

import java.io.IOException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

import timber.log.Timber;

public class TripDataBuilder implements TripProcessing.TripLocationConsumer {

    // JSON format version number
    public static final int VERSION_NUMBER = 2;

    /**
     * Estimated compressed bytes per location, used only to presize the output buffer; 1000
     * locations give a hint of 22600 bytes.
     */
    private static final float LOCATION_COUNT_TO_GZIPPED_DATA_SIZE_MULTIPLIER = 22.6f;

    private GZIPDataWriter mGZIPDataWriter;
    public JsonWriter mJSONWriter;

    private DateTimeHelper mDateTimeHelper = new DateTimeHelper();
    // Format latitude/longitude using UK notation for the decimal point.
    private DecimalFormat mLatLongDecimalFormat =
            new DecimalFormat("0.00000000", new DecimalFormatSymbols(Locale.UK));

    /**
     * Two decimal places, so 15.234 kph becomes "15.23"; UK symbols keep a dot as the separator
     * whatever the device locale.
     */
    private DecimalFormat mSpeedDecimalFormat = new DecimalFormat("0.00",
            new DecimalFormatSymbols(Locale.UK));

    public TripDataBuilder(Trip trip, String subscriptionUuid,
                           String phoneAppVersion, int tripLocationCount) throws Exception {
        // The cast truncates, so 3 locations give 67.8 and a hint of 67 bytes.
        int gzippedDataSizeHint = (int) (tripLocationCount *
                LOCATION_COUNT_TO_GZIPPED_DATA_SIZE_MULTIPLIER);

        mGZIPDataWriter = new GZIPDataWriter(gzippedDataSizeHint);

        mJSONWriter = new JsonWriter(mGZIPDataWriter);

        mJSONWriter.beginObject();
        mJSONWriter.name("version").value(VERSION_NUMBER);
        mJSONWriter.name("agent").
                value("MyDrive Android (" + phoneAppVersion + ")");
        // Take manufacturer (i.e. OEM) from Build.MANUFACTURER and model from Build.PRODUCT.
        mJSONWriter.name("phone_model").value(Build.MANUFACTURER + " " + Build.PRODUCT);
        mJSONWriter.name("os_version").value(Build.VERSION.RELEASE);
        mJSONWriter.name("subscription_id").value(subscriptionUuid);
        // Both ignition times are converted by DateTimeHelper from the trip's millisecond
        // timestamps into strings.
        mJSONWriter.name("ignition_on").value(mDateTimeHelper.utcTimeMillisToString(
                trip.getStartTimeMillis()));
        mJSONWriter.name("ignition_off").value(mDateTimeHelper.utcTimeMillisToString(trip.getEndTimeMillis()));
        // The array is left open here, so finish must close it before the data is complete.
        mJSONWriter.name("data");
        mJSONWriter.beginArray();
    }

    @Override
    public void onTripLocation(Trip trip, TripLocation tripLocation) {

        try {
            mJSONWriter.beginObject();

            mJSONWriter.name("time").value(mDateTimeHelper.utcTimeMillisToString(tripLocation.getGPSTimeMillis()));
            mJSONWriter.name("system_time").value(mDateTimeHelper.utcTimeMillisToString(tripLocation.getSystemTimeMillis()));
            // Unlike the other times, the monotonic time is written as a raw number of
            // milliseconds.
            mJSONWriter.name("mono_time").value(tripLocation.getMonoTimeMillis());
            // Format latitude/longitude with UK notation for the decimal point (E.g 52.00000000).
            mJSONWriter.name("lat").value(mLatLongDecimalFormat.format(tripLocation.getLatitude()));
            // Coordinates and speed are written as JSON strings, not numbers, so their fixed
            // decimal places survive as formatted.
            mJSONWriter.name("lng").value(mLatLongDecimalFormat.format(tripLocation.getLongitude()));
            // Accuracy is truncated to whole metres, so 7.9 becomes 7.
            mJSONWriter.name("hpre").value((int) tripLocation.getAccuracyInMeters());
            mJSONWriter.name("satellites").value(tripLocation.getSatellitesInFix());

            // Format speed in kph with UK notation for the decimal point (E.g 15.23).
            mJSONWriter.name("speed").value(mSpeedDecimalFormat.format(tripLocation.getSpeedInKPH()));

            // Add optional NMEA RMC string that the phone gave us.
            String nmeaRMCString = tripLocation.getNMEARMCString();
            // The nmea_rmc key is left out entirely when the string is null or empty.
            if ((nmeaRMCString != null) && (!nmeaRMCString.equals(""))) {
                mJSONWriter.name("nmea_rmc").value(nmeaRMCString);
            }

        } catch (IOException e) {
            // A write failure is logged, not rethrown, so the trip continues and this entry may
            // lack some fields.
            Timber.e("Unable to write JSON location object", e);
        } finally {
            try {
                // Closing the entry in finally, even after a failed write, keeps the writer's
                // nesting at the level finish expects.
                mJSONWriter.endObject();
            } catch (IOException e) {
                Timber.e("Unable to end JSON location object", e);
            }
        }
    }

    public void finish() throws IOException {
        mJSONWriter.endArray();
        mJSONWriter.endObject();
        // Flushing and then closing pushes buffered text into GZIPDataWriter and closes it, which
        // completes the GZIP data and the hashed content.
        mJSONWriter.flush();
        mJSONWriter.close();
    }

    public byte[] getDataAsByteArray() {
        return mGZIPDataWriter.getDataAsByteArray();
    }

    public String getMD5String() {
        return mGZIPDataWriter.getMD5String();
    }
}
