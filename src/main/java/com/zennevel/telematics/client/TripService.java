/*
 * Fetches trips with simplified geometry and messages always requested, and appends count as a
 * further query parameter.
 */
package com.zennevel.telematics.client;

import com.zennevel.drivekit.trip.Trip;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Query;

import rx.Observable;

/**
 * Api service for Trip
 */
public interface TripService {
	@GET("/api/trips_paginated?simplified_geometry=1&messages=1")//Ex.  /api/trips_paginated?simplified_geometry=1&messages=1&count=20
	Observable<List<Trip>> getTrips(@Query("count") int count);
}
