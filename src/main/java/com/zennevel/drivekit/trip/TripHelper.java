package com.zennevel.drivekit.trip;

import android.text.TextUtils;

import java.util.List;

public class TripHelper {

    /**
     * Checks two trips for equality.
     *
     * @param trip1 first trip.
     * @param trip2 second trip.
     * @return true if both trips are equal, false otherwise.
     */
    public static boolean equalTrips(Trip trip1, Trip trip2) {
        // Both trips must be non-null; a null server ID or simplified geometry equals only null.
        // Messages are compared by count only, and scores and distances by exact float equality.
        return (trip1.getState() == trip2.getState() &&
                trip1.getStartTimeMillis() == trip2.getStartTimeMillis() &&
                trip1.getEndTimeMillis() == trip2.getEndTimeMillis() &&
                TextUtils.equals(trip1.getServerTripId(), trip2.getServerTripId()) &&
                trip1.getDistanceInKilometers() == trip2.getDistanceInKilometers() &&
                trip1.getScore() == trip2.getScore() &&
                TextUtils.equals(trip1.getSimplifiedGeometry(), trip2.getSimplifiedGeometry()) &&
                trip1.getTripMessages().size() == trip2.getTripMessages().size() &&
                trip1.getDurationMillis() == trip2.getDurationMillis()
        );
    }

    /**
     * tripMessages must be non-null. An eventType of 0 always yields 0.
     */
    public static int countNumberOfEvents(List<TripMessage> tripMessages,
                                          int eventType) {
        int count = 0;
        for (TripMessage message : tripMessages) {
            // Messages of type 0 are never counted
            if (message.getMessageType() != 0 && message.getMessageType() == eventType)
                count++;
        }
        return count;
    }
}
