/*
 * Requests distance in periods for a date that the caller formats itself and passes as the date
 * query parameter.
 */
package com.zennevel.telematics.client;

import retrofit2.http.GET;
import retrofit2.http.Query;

import rx.Observable;

/**
 * API service for distance in periods
 *
 */
public interface ProfileDistanceInPeriodsService {
    @GET("/api/distance_in_periods")
    Observable<ProfileDistanceInPeriodsResponse> getProfileDistanceInPeriods(@Query("date") String date);
}
