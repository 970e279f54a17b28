/*
 * Keeps one current trip in DataAgent, found by the stored device trip id. newTrip creates it and
 * stores the id. saveLocation and endTrip look the trip up by that id on each call, so they act on
 * the trip newTrip last opened. endTrip either reports the trip deleted as too short or wakes the
 * uploader.
 */
package com.zennevel.telematics.services;

import android.location.Location;

import com.zennevel.drivekit.DateTimeHelper;
import com.zennevel.drivekit.trip.Trip;
import com.zennevel.drivekit.trip.TripLocation;
import com.zennevel.drivekit.trip.TripLocationBuilder;
import com.zennevel.drivekit.trip.TripRecorderMessage;
import com.zennevel.sdk.CombinedData;
import com.zennevel.telematics.data.DataAgent;

/**
 * Update the stored trips.
 */

public class TripRecorder {

	public static void newTrip(){

		// Cleanup runs before the new trip is created and its id becomes current.
		DataAgent.cleanUpTrips();

		Trip currentTrip = DataAgent.newTrip(DateTimeHelper.Now());
		DataAgent.setCurrentTripId(currentTrip.getDeviceTripId());
	}

	public static void saveLocation(CombinedData pCombinedData){
		// Only GPS samples are stored.
		if (pCombinedData.getSource() == DataReceiverService.SOURCE_GPS) {
			// go get current trip with previously stored tripId
			Trip currentTrip = DataAgent.getLocalTripWithDeviceId(DataAgent.getCurrentTripId());
			
			Location loc = pCombinedData.getLocation();

			// The point is dropped when no trip matches the stored id or the sample has no
			// location.
			if (currentTrip != null && loc != null) {
				TripLocation location = new TripLocationBuilder()
							.setLatitude(loc.getLatitude())
							.setLongitude(loc.getLongitude())
							.setAccuracyInMeters(loc.getAccuracy())
							.setSpeedInMetersPerSecond(loc.getSpeed())
							.setGPSTimeMillis(loc.getTime())
							.setSystemTimeMillis(pCombinedData.getSystemTime())
							.setMonoTimeMillis(pCombinedData.getElapsedTime())
							.setSatellitesInFix(pCombinedData.getSatelliteCount())
							.createTripLocation();
				
				DataAgent.addTripLocation(currentTrip, location);
			}
		}
	}

	public static TripRecorderMessage endTrip(TripRecorderMessage pAction){
		// Returns pAction when the trip is kept, TRIP_DELETED_AS_TOO_SHORT when DataAgent deletes
		// it, and NONE when no current trip exists.
		TripRecorderMessage returnValue = pAction;
		Trip currentTrip = DataAgent.getLocalTripWithDeviceId(DataAgent.getCurrentTripId());
		if(null != currentTrip) {
			long startTimeMillis = currentTrip.getStartTimeMillis();
			long endTimeMillis = DateTimeHelper.Now();
			boolean endTripResultsInDeletion = DataAgent.endTripResultsInDeletion(currentTrip, startTimeMillis, endTimeMillis);

			if (endTripResultsInDeletion) {
				returnValue = TripRecorderMessage.TRIP_DELETED_AS_TOO_SHORT;
			} else {
				//Trip will be uploaded by background service
				DataReceiverService.wakeUploader();
			}
		} else {
			returnValue = TripRecorderMessage.NONE;
		}

		return returnValue;
	}
}
