package com.zennevel.telematics.client;

import com.zennevel.drivekit.trip.Trip;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Query;

import rx.Observable;

/**
 * Api service for Trip using V3 URL for score based messages.
 */
public interface TripServiceV3 {
    /**
     * Same parameters as the event-based version, served under the v2 path.
     */
    @GET("/api/v2/trip_summaries")
    Observable<List<Trip>> getTripsWithScoreBasedMessages(@Query("trips_per_page") int tripsPerPage, @Query("page_number") int pageNumber, @Query("locale") String locale);
}
