/*
 * Drives trip recording through a set of states, taking one CombinedData sample per processData
 * call. The current state lives in DataAgent. processData runs the handler for that state, which
 * returns the next state and may start or stop GPS collection and trips through TripRecorder.
 * processData then stores and publishes any change. A stop-recording trigger overrides whatever
 * the handler returned and forces IDLE, and init puts the machine in IDLE with its trips and
 * counters reset.
 */
package com.zennevel.telematics.services;

import com.zennevel.drivekit.DateTimeHelper;
import com.zennevel.drivekit.trip.TripRecorderMessage;
import com.zennevel.sdk.CombinedData;
import com.zennevel.sdk.DataProvider;
import com.zennevel.sdk.TelematicsCore;
import com.zennevel.sdk.notifications.NotificationHelper;
import com.zennevel.telematics.data.ActivityProcessor;
import com.zennevel.telematics.data.DataAgent;
import com.zennevel.telematics.data.LocationProcessor;
import com.zennevel.telematics.data.StaticConfig;

import timber.log.Timber;

public class StateMachine {

	/**
	 * Trigger codes compared with CombinedData.getTrigger(): start is only checked while IDLE,
	 * stop in every state.
	 */
	public final static int TRIGGER_START_RECORDING = 20001;
	public final static int TRIGGER_STOP_RECORDING = 20002;

	/**
	 * Starts activity recognition and resets state, trips and counters; IDLE is stored directly
	 * and not published through DataProvider.
	 */
	public static void init(){
		DataReceiverService.wakeDataCollection(DataReceiverService.DATA_RECEIVER_START_ACTIVITY_RECOGNITION);
		DataAgent.setCurrentStateMachine(TelematicsCore.STATE_IDLE);
		DataAgent.cleanUpTrips();
		DataAgent.setMinSpeedCount(0);
		DataAgent.setStationaryTime(0);
		StaticConfig.setAutoStartStateCount(0);
	}

	public static void processData(CombinedData pCombinedData){
		int currentState = DataAgent.getCurrentStateMachine();
		// Defaults to the current state, so a state code with no case below leaves the machine
		// unchanged and publishes nothing.
		int nextState = DataAgent.getCurrentStateMachine();
		switch (currentState){
			case TelematicsCore.STATE_IDLE:
				nextState = idleState(pCombinedData);
				break;

			case TelematicsCore.STATE_AWAITING_GPS:
				nextState = awaitingGPSState(pCombinedData);
				break;

			case TelematicsCore.STATE_AWAITING_MIN_SPEED:
				nextState = minSpeedState(pCombinedData);
				break;

			case TelematicsCore.STATE_MOVING:
				nextState = movingState(pCombinedData);
				break;

			case TelematicsCore.STATE_STATIONARY:
				nextState = stationaryState(pCombinedData);
				break;
		}

		// The handler has already run for this sample, so in MOVING or STATIONARY this point was
		// saved before the stop. Its returned state is discarded. Data reaches the app on this
		// path only if stopRecording reports a deleted trip.
		if (pCombinedData.getTrigger() == TRIGGER_STOP_RECORDING) {
			DataAgent.setCurrentStateMachine(TelematicsCore.STATE_IDLE);
			DataProvider.sendCurrentState(TelematicsCore.STATE_FINISHED_RECORDING_MANUAL_STOP);
			DataProvider.sendCurrentState(TelematicsCore.STATE_IDLE);
			DataProvider.sendNotification(NotificationHelper.RECORDING_ENDED_MANUALLY);
			stopRecording(pCombinedData);
		} else {
			// Stored and published only on a change; MOVING returning MOVING sends no state.
			if (currentState != nextState) {
				DataAgent.setCurrentStateMachine(nextState);
				DataProvider.sendCurrentState(nextState);
			}

			sendDataToApp(pCombinedData);
			// Resets the trip result after the data carrying it has been sent.
			pCombinedData.setTripRecorderMessage(TripRecorderMessage.NONE);

			Timber.d("CURRENT STATE:" + stateToString(nextState));
		}
	}

	private static int idleState(CombinedData pCombinedData){

		// Stays AWAITING_GPS only when a manual or automatic start opens a trip; every other path
		// below sets IDLE.
		int returnAction = TelematicsCore.STATE_AWAITING_GPS;

		boolean startTrip = (pCombinedData.getTrigger() == TRIGGER_START_RECORDING && !DataAgent.getDormantState());
		if (startTrip) {
			DataReceiverService.wakeDataCollection(DataReceiverService.DATA_RECEIVER_START_GPS);
			TripRecorder.newTrip();
			DataAgent.setStationaryTime(0);
		} else {
			boolean autoStart = false;
			// Auto-start needs all of: enabled, battery strictly above the threshold (a level of
			// 50 against a threshold of 50 stays idle), not snoozed, driving detected and not
			// dormant.
			if(DataAgent.autoStartEnabled() && pCombinedData.getBatteryLevel() > DataAgent.autoStartBatteryThreshold()){ //When auto-start is enabled
				if (!TelematicsCore.isAutostartSnoozed()) {
					if (ActivityProcessor.isDriving(pCombinedData) && !DataAgent.getDormantState()){
						autoStart = true;
					}
				}
			}

			if (autoStart) {
				// GPS collection is woken before availability is checked. With GPS unavailable it
				// has still been asked to start, while no trip is opened and the machine stays
				// IDLE.
				DataReceiverService.wakeDataCollection(DataReceiverService.DATA_RECEIVER_START_GPS);

				if (pCombinedData.isGpsAvailable()) {
					TripRecorder.newTrip();
					DataAgent.setStationaryTime(0);
				} else {
					Timber.d("GPS NOT AVAILABLE");
					DataProvider.sendNotification(NotificationHelper.RECORDING_START_AUTO_GPS_DISABLED);
					returnAction = TelematicsCore.STATE_IDLE;
				}
			} else {
				returnAction = TelematicsCore.STATE_IDLE;
			}
		}

		return returnAction;
	}

	private static int awaitingGPSState(CombinedData pCombinedData){

		int returnAction = TelematicsCore.STATE_AWAITING_GPS;

		//Check to see if we've waited too long without acquiring GPS
		if (LocationProcessor.hasRecordingTimedOut(pCombinedData)){
			// Timeout is tested before the fix, so a fix arriving after the timeout does not
			// continue the trip. After FINISHED_RECORDING_TIMEOUT is published here, processData
			// also publishes IDLE because the state changed.
			stopRecording(pCombinedData);
			DataProvider.sendCurrentState(TelematicsCore.STATE_FINISHED_RECORDING_TIMEOUT);
			returnAction = TelematicsCore.STATE_IDLE;

		} else {
			if (LocationProcessor.isGPSFixed(pCombinedData)) {
				returnAction = TelematicsCore.STATE_AWAITING_MIN_SPEED;
			}
		}

		return returnAction;
	}

	private static int minSpeedState(CombinedData pCombinedData){

		int returnAction = TelematicsCore.STATE_AWAITING_MIN_SPEED;

		// Ends the wait only when the timeout or isNotDriving reports true; otherwise it waits
		// until minimum speed is reached.
		if (!LocationProcessor.hasRecordingTimedOut(pCombinedData) && !ActivityProcessor.isNotDriving(pCombinedData)) {
			if (LocationProcessor.isMinimalSpeedReached(pCombinedData)) {

				DataProvider.sendNotification(NotificationHelper.ENSURE_FOREGROUND_MOVING);
				// Records when movement began, separate from the creation time
				// TripRecorder.newTrip gives the trip.
				DataAgent.setTripStartMovingTime(DateTimeHelper.Now());
				returnAction = TelematicsCore.STATE_MOVING;
			}

		} else {
			//STOPPING Recording state
			stopRecording(pCombinedData);
			DataProvider.sendNotification(NotificationHelper.RECORDING_ENDED_TIMEOUT_MIN_SPEED);
			DataProvider.sendCurrentState(TelematicsCore.STATE_FINISHED_RECORDING_TIMEOUT);

			returnAction = TelematicsCore.STATE_IDLE;
		}

		return returnAction;
	}

	private static int movingState(CombinedData pCombinedData){
		DataAgent.setStationaryTime(0);

		// The point is saved before the next state is chosen, so the sample that shows the stop is
		// still recorded.
		TripRecorder.saveLocation(pCombinedData);

		int returnAction = TelematicsCore.STATE_MOVING;
		if(!LocationProcessor.isMoving(pCombinedData)){
			returnAction = TelematicsCore.STATE_STATIONARY;
		}

		return returnAction;
	}

	private static int stationaryState(CombinedData pCombinedData){

		//Save all points during trip
		TripRecorder.saveLocation(pCombinedData);

		// Sent on every stationary sample, not only on entering the state.
		DataProvider.sendNotification(NotificationHelper.RECORDING_STATIONARY_FOR);

		int action = TelematicsCore.STATE_STATIONARY;
		// Ending is checked before resuming, so a sample that is timed out and also moving still
		// ends the trip.
		if (LocationProcessor.hasRecordingTimedOut(pCombinedData) || ActivityProcessor.isNotDriving(pCombinedData)){
			stopRecording(pCombinedData);
			DataProvider.sendNotification(NotificationHelper.RECORDING_ENDED_AUTOMATIC);
			DataProvider.sendCurrentState(TelematicsCore.STATE_FINISHED_RECORDING_AUTO_STOP);
			action = TelematicsCore.STATE_IDLE;
		} else {
			if (LocationProcessor.isMoving(pCombinedData)){
				DataProvider.sendNotification(NotificationHelper.ENSURE_FOREGROUND_MOVING);
				action = TelematicsCore.STATE_MOVING;
			}
		}

		return action;
	}

	private static void stopRecording(CombinedData pCombinedData){
		DataReceiverService.wakeDataCollection(DataReceiverService.DATA_RECEIVER_STOP_GPS);

		// STOPPED_NOT_MOVING is the default result on every stop path, manual stops included; only
		// a deleted trip is forwarded to the app at once.
		TripRecorderMessage tripResult = TripRecorder.endTrip(TripRecorderMessage.STOPPED_NOT_MOVING);
		if (tripResult == TripRecorderMessage.TRIP_DELETED_AS_TOO_SHORT) {
			pCombinedData.setTripRecorderMessage(TripRecorderMessage.TRIP_DELETED_AS_TOO_SHORT);
			sendDataToApp(pCombinedData);
		}
	}

	private static void sendDataToApp(CombinedData pCombinedData){
		DataProvider.sendCombinedData(pCombinedData);
	}

	/**
	 * Used only for logging; any code outside these cases, including the trigger codes, gives
	 * STATE_UNKNOWN.
	 */
	private static String stateToString(int pState){
		switch (pState){
			case TelematicsCore.STATE_IDLE:
				return "STATE_IDLE";

			case TelematicsCore.STATE_AWAITING_GPS:
				return "STATE_AWAITING_GPS";

			case TelematicsCore.STATE_AWAITING_MIN_SPEED:
				return "STATE_AWAITING_MIN_SPEED";

			case TelematicsCore.STATE_MOVING:
				return "STATE_MOVING";

			case TelematicsCore.STATE_STATIONARY:
				return "STATE_STATIONARY";

			case TelematicsCore.STATE_FINISHED_RECORDING_MANUAL_STOP:
				return "STATE_FINISHED_RECORDING_MANUAL_STOP";

			case TelematicsCore.STATE_FINISHED_RECORDING_AUTO_STOP:
				return "STATE_FINISHED_RECORDING_AUTO_STOP";

			case TelematicsCore.STATE_FINISHED_RECORDING_TIMEOUT:
				return "STATE_FINISHED_RECORDING_TIMEOUT";
		}

		return "STATE_UNKNOWN";
	}
}
