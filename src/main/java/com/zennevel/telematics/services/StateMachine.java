package com.zennevel.telematics.services;

import com.zennevel.drivekit.DateTimeHelper;
import com.zennevel.drivekit.trip.TripRecorderMessage;
import com.zennevel.sdk.CombinedData;
import com.zennevel.sdk.DataProvider;
import com.zennevel.sdk.TelematicsCore;
import com.zennevel.telematics.data.ActivityProcessor;
import com.zennevel.telematics.data.DataAgent;
import com.zennevel.telematics.data.LocationProcessor;
import com.zennevel.telematics.data.StaticConfig;

import timber.log.Timber;

public class StateMachine {

	public final static int TRIGGER_START_RECORDING = 20001;
	public final static int TRIGGER_STOP_RECORDING = 20002;

	/**
	 * Resets the state to idle and clears the counters, so a restarted machine never resumes a
	 * half-finished trip.
	 */
	public static void init(){
		DataReceiverService.wakeDataCollection(2004);
		DataAgent.setCurrentStateMachine(10001);
		DataAgent.cleanUpTrips();
		DataAgent.setMinSpeedCount(0);
		DataAgent.setStationaryTime(0);
		StaticConfig.setAutoStartStateCount(0);
	}

	/**
	 * Runs the handler for the stored state first, then applies a stop trigger over its result.
	 * Only states 10001 to 10005 are ever stored; 10007 to 10009 are only sent to the app.
	 */
	public static void processData(CombinedData pCombinedData){
		int currentState = DataAgent.getCurrentStateMachine();
		int nextState = DataAgent.getCurrentStateMachine();
		switch (currentState){
			case 10001:
				nextState = idleState(pCombinedData);
				break;

			case 10002:
				nextState = awaitingGPSState(pCombinedData);
				break;

			case 10003:
				nextState = minSpeedState(pCombinedData);
				break;

			case 10004:
				nextState = movingState(pCombinedData);
				break;

			case 10005:
				nextState = stationaryState(pCombinedData);
				break;
		}

		// A manual stop always ends in idle, whatever the handler returned, and this sample is not
		// sent to the app.
		if (pCombinedData.getTrigger() == TRIGGER_STOP_RECORDING) {
			DataAgent.setCurrentStateMachine(10001);
			DataProvider.sendCurrentState(10009);
			DataProvider.sendCurrentState(10001);
			DataProvider.sendNotification(5012);
			stopRecording(pCombinedData);
		} else {
			// The state is stored and sent only on a change, so repeated samples in one state send
			// nothing.
			if (currentState != nextState) {
				DataAgent.setCurrentStateMachine(nextState);
				DataProvider.sendCurrentState(nextState);
			}

			sendDataToApp(pCombinedData);
			// Cleared after sending so a trip message reaches the app once and not with every
			// later sample.
			pCombinedData.setTripRecorderMessage(TripRecorderMessage.NONE);

			Timber.d("CURRENT STATE:" + stateToString(nextState));
		}
	}

	/**
	 * A manual start skips the auto-start and GPS checks and needs only the device not to be
	 * dormant. Auto-start needs all of: enabled, battery strictly above the threshold, not
	 * snoozed, driving and not dormant.
	 */
	private static int idleState(CombinedData pCombinedData){

		int returnAction = 10002;

		boolean startTrip = (pCombinedData.getTrigger() == TRIGGER_START_RECORDING && !DataAgent.getDormantState());
		if (startTrip) {
			DataReceiverService.wakeDataCollection(2001);
			TripRecorder.newTrip();
			DataAgent.setStationaryTime(0);
		} else {
			boolean autoStart = false;
			if(DataAgent.autoStartEnabled() && pCombinedData.getBatteryLevel() > DataAgent.autoStartBatteryThreshold()){ //When auto-start is enabled
				if (!TelematicsCore.isAutostartSnoozed()) {
					if (ActivityProcessor.isDriving(pCombinedData) && !DataAgent.getDormantState()){
						autoStart = true;
					}
				}
			}

			if (autoStart) {
				DataReceiverService.wakeDataCollection(2001);

				// Without GPS an auto-start does not create a trip and stays idle, so it is tried
				// again on the next sample.
				if (pCombinedData.isGpsAvailable()) {
					TripRecorder.newTrip();
					DataAgent.setStationaryTime(0);
				} else {
					Timber.d("GPS NOT AVAILABLE");
					DataProvider.sendNotification(5006);
					returnAction = 10001;
				}
			} else {
				returnAction = 10001;
			}
		}

		return returnAction;
	}

	private static int awaitingGPSState(CombinedData pCombinedData){

		int returnAction = 10002;

		//Check to see if we've waited too long without acquiring GPS
		if (LocationProcessor.hasRecordingTimedOut(pCombinedData)){
			stopRecording(pCombinedData);
			DataProvider.sendCurrentState(10007);
			returnAction = 10001;

		} else {
			if (LocationProcessor.isGPSFixed(pCombinedData)) {
				returnAction = 10003;
			}
		}

		return returnAction;
	}

	private static int minSpeedState(CombinedData pCombinedData){

		int returnAction = 10003;

		// Recording stops if it timed out or activity reports not driving. Otherwise it stays here
		// until the minimum speed is reached.
		if (!LocationProcessor.hasRecordingTimedOut(pCombinedData) && !ActivityProcessor.isNotDriving(pCombinedData)) {
			if (LocationProcessor.isMinimalSpeedReached(pCombinedData)) {

				DataProvider.sendNotification(5002);
				DataAgent.setTripStartMovingTime(DateTimeHelper.Now());
				returnAction = 10004;
			}

		} else {
			//STOPPING Recording state
			stopRecording(pCombinedData);
			DataProvider.sendNotification(5013);
			DataProvider.sendCurrentState(10007);

			returnAction = 10001;
		}

		return returnAction;
	}

	private static int movingState(CombinedData pCombinedData){
		// Every moving sample resets the stationary time, so only an unbroken stop builds it up.
		DataAgent.setStationaryTime(0);

		TripRecorder.saveLocation(pCombinedData);

		int returnAction = 10004;
		if(!LocationProcessor.isMoving(pCombinedData)){
			returnAction = 10005;
		}

		return returnAction;
	}

	private static int stationaryState(CombinedData pCombinedData){

		//Save all points during trip
		TripRecorder.saveLocation(pCombinedData);

		DataProvider.sendNotification(5007);

		int action = 10005;
		// A timeout or not driving ends the trip. Otherwise movement goes back to moving, and
		// anything else stays stationary.
		if (LocationProcessor.hasRecordingTimedOut(pCombinedData) || ActivityProcessor.isNotDriving(pCombinedData)){
			stopRecording(pCombinedData);
			DataProvider.sendNotification(5011);
			DataProvider.sendCurrentState(10008);
			action = 10001;
		} else {
			if (LocationProcessor.isMoving(pCombinedData)){
				DataProvider.sendNotification(5002);
				action = 10004;
			}
		}

		return action;
	}

	private static void stopRecording(CombinedData pCombinedData){
		DataReceiverService.wakeDataCollection(2002);

		TripRecorderMessage tripResult = TripRecorder.endTrip(TripRecorderMessage.STOPPED_NOT_MOVING);
		// Only a trip deleted as too short is reported to the app from here. A kept trip is
		// reported through the uploader.
		if (tripResult == TripRecorderMessage.TRIP_DELETED_AS_TOO_SHORT) {
			pCombinedData.setTripRecorderMessage(TripRecorderMessage.TRIP_DELETED_AS_TOO_SHORT);
			sendDataToApp(pCombinedData);
		}
	}

	private static void sendDataToApp(CombinedData pCombinedData){
		DataProvider.sendCombinedData(pCombinedData);
	}

	private static String stateToString(int pState){
		switch (pState){
			case 10001:
				return "STATE_IDLE";

			case 10002:
				return "STATE_AWAITING_GPS";

			case 10003:
				return "STATE_AWAITING_MIN_SPEED";

			case 10004:
				return "STATE_MOVING";

			case 10005:
				return "STATE_STATIONARY";

			case 10009:
				return "STATE_FINISHED_RECORDING_MANUAL_STOP";

			case 10008:
				return "STATE_FINISHED_RECORDING_AUTO_STOP";

			case 10007:
				return "STATE_FINISHED_RECORDING_TIMEOUT";
		}

		return "STATE_UNKNOWN";
	}
}
