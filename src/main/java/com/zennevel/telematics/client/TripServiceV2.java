package com.zennevel.telematics.client;

import com.zennevel.drivekit.trip.Trip;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Query;

import rx.Observable;

/**
 * Api service for Trip using V2 URL for event based messages.
 */
public interface TripServiceV2 {
    /**
     * Pages are chosen by size and number; a null locale leaves that parameter out.
     */
    @GET("/api/trip_summaries")
    Observable<List<Trip>> getTripsWithEventBasedMessages(@Query("trips_per_page") int tripsPerPage, @Query("page_number") int pageNumber, @Query("locale") String locale);
}
