/*
 * Builds the finished upload payload for a trip: it loads the trip's locations in order from
 * DataAgent, logs trip details at debug level, passes each location to a new TripDataBuilder and
 * calls finish. The returned builder therefore already holds the complete gzipped bytes and their
 * MD5. TripLocationConsumer is the callback TripDataBuilder implements to receive locations one at
 * a time.
 */
package com.zennevel.telematics.utils;

import android.os.SystemClock;

import com.zennevel.drivekit.trip.Trip;
import com.zennevel.drivekit.trip.TripLocation;
import com.zennevel.drivekit.trip.TripState;
import com.zennevel.telematics.data.DataAgent;

import java.util.ArrayList;

import timber.log.Timber;

public class TripProcessing {

    public static  interface TripLocationConsumer {
        void onTripLocation(Trip tripInfo, TripLocation tripLocation);
    }

    public static TripDataBuilder tripDataBuilderFromTrip(Trip trip, String subscriptionUuid,
                                                            String phoneAppVersion) throws Exception {

        // elapsedRealtime is monotonic, so the measured duration is unaffected by changes to the
        // wall clock.
        long startTimeMillis = SystemClock.elapsedRealtime();
        ArrayList<TripLocation> locations = DataAgent.getTripLocationsInOrder(trip);
        // The count presizes the compressed-output buffer inside TripDataBuilder.
        int locationCount = locations.size();

        Timber.d("Creating tripdatabuilder trip: " + trip.getDeviceTripId());
        Timber.d("  Distance   : " + trip.getDistanceInKilometers());
        Timber.d("  Score      : " + trip.getScore());
        Timber.d("  Start Time : " + trip.getStartTime());
        Timber.d("  State      : " + TripState.tripStateName(trip.getState()));
        Timber.d("  End Time   : " + trip.getEndTime());
        Timber.d("  Geometry   : " + trip.getSimplifiedGeometry());
        Timber.d("  Locations  : " + trip.getTripLocations().toString());
        Timber.d("  StartAddr  : " + trip.getStartAddress());
        Timber.d("  EndAddr    : " + trip.getEndAddress());
        Timber.d("  Message    : " + trip.getTripMessages().toString());
        Timber.d("  locationCount    : " + String.valueOf(locationCount));


        TripDataBuilder tripDataBuilder = new TripDataBuilder(
                trip, subscriptionUuid, phoneAppVersion, locationCount);
        // Entries appear in the JSON array in the order DataAgent returned them.
        for (TripLocation location : locations) {
            tripDataBuilder.onTripLocation(trip, location);
        }
        // Without finish the JSON array, the root object and the GZIP stream stay open and the
        // bytes are incomplete.
        tripDataBuilder.finish();
        Timber.d("Generated GZIPped trip data with " + locationCount +
                " location(s) in " + (SystemClock.elapsedRealtime() -
                startTimeMillis) + " ms");
        return tripDataBuilder;
    }
}
