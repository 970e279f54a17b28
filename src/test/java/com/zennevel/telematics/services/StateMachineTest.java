/*
 * Tests StateMachine directly by feeding it CombinedData samples and reading the resulting state
 * back from DataAgent. The Joda clock is frozen in setup and moved only by hand, one second per
 * fix() or whole seconds in later(), so every timeout is crossed at a known second; teardown
 * restores the system clock. autoStarts() re-initialises the machine on each call, which lets one
 * test try battery, snooze and dormancy conditions in turn.
 */
package com.zennevel.telematics.services;

import android.location.Location;
import android.location.LocationManager;

import com.google.android.gms.location.ActivityRecognitionResult;
import com.google.android.gms.location.DetectedActivity;
import com.zennevel.drivekit.trip.TripState;
import com.zennevel.mydriveapp.AppHost;
import com.zennevel.sdk.CombinedData;
import com.zennevel.sdk.TelematicsCore;
import com.zennevel.telematics.data.DataAgent;

import org.joda.time.DateTimeUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import com.zennevel.mydriveapp.DeviceHttpClientRunner;

import static com.zennevel.sdk.TelematicsCore.STATE_AWAITING_MIN_SPEED;
import static com.zennevel.sdk.TelematicsCore.STATE_IDLE;
import static com.zennevel.sdk.TelematicsCore.STATE_MOVING;
import static com.zennevel.sdk.TelematicsCore.STATE_STATIONARY;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The state machine's rules: auto-start gates, minimum speed and the timeouts. */
@RunWith(DeviceHttpClientRunner.class)
public class StateMachineTest {

    /**
     * Battery level written onto every sample; tests change it between calls to cross the
     * threshold.
     */
    private float battery = 80;

    @Before
    public void idle() {
        // Freezes time at the present so that fix and later can advance it exactly.
        DateTimeUtils.setCurrentMillisFixed(DateTimeUtils.currentTimeMillis());
        StateMachine.init();
    }

    @After
    public void forget() {
        AppHost.forget();
        DateTimeUtils.setCurrentMillisSystem();
    }

    private CombinedData sample() {
        CombinedData data = new CombinedData();
        data.setBatteryLevel(battery);
        data.setGpsAvailable(true);
        return data;
    }

    /** A GPS fix a second after the last, at the given speed; returns the state after it. */
    private int fix(float speed) {
        // Advancing first gives each fix its own timestamp, one second after the previous one.
        DateTimeUtils.setCurrentMillisFixed(DateTimeUtils.currentTimeMillis() + 1000);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setSpeed(speed);
        location.setTime(DateTimeUtils.currentTimeMillis());
        CombinedData data = sample();
        data.setLocation(location);
        data.setSource(DataReceiverService.SOURCE_GPS);
        StateMachine.processData(data);
        return DataAgent.getCurrentStateMachine();
    }

    private static void later(int seconds) {
        DateTimeUtils.setCurrentMillisFixed(DateTimeUtils.currentTimeMillis() + seconds * 1000L);
    }

    /** Whether three sure in-vehicle samples from idle start a trip. */
    private boolean autoStarts() {
        // Resets to idle so that earlier calls do not count towards this attempt.
        StateMachine.init();
        for (int i = 0; i < 3; i++) {
            CombinedData data = sample();
            data.setActivity(new ActivityRecognitionResult(new DetectedActivity(DetectedActivity.IN_VEHICLE, 100), DateTimeUtils.currentTimeMillis(), 1));
            data.setSource(DataReceiverService.SOURCE_ACTIVITY);
            StateMachine.processData(data);
        }
        return DataAgent.getCurrentStateMachine() == TelematicsCore.STATE_AWAITING_GPS;
    }

    @Test
    public void autoStartNeedsBatteryAboveTheThresholdNoSnoozeAndNoDormancy() {
        // At exactly the threshold there is no start, and one above there is, so the battery must
        // be strictly above it.
        battery = DataAgent.autoStartBatteryThreshold();
        assertFalse(autoStarts());
        battery++;
        assertTrue(autoStarts());

        // A 15-minute snooze blocks auto-start until the clock has moved on 15 minutes.
        TelematicsCore.snoozeAutostartFor(15);
        assertFalse(autoStarts());
        later(15 * 60);
        assertTrue(autoStarts());

        DataAgent.setDormantState(true);
        assertFalse(autoStarts());
        TelematicsCore.startRecordingTrip(); // nor does a manual start
        assertEquals(STATE_IDLE, DataAgent.getCurrentStateMachine());
    }

    @Test
    public void movingNeedsSixFixesAboveTheMinimumSpeedWithinTwoMinutes() {
        TelematicsCore.startRecordingTrip();
        assertEquals(STATE_AWAITING_MIN_SPEED, fix(0));
        for (int i = 0; i < 5; i++) {
            assertEquals(STATE_AWAITING_MIN_SPEED, fix(3.5f));
        }
        // The slower fix is not counted but does not reset the count either: the next 3.5 fix is
        // the sixth and the trip moves.
        assertEquals(STATE_AWAITING_MIN_SPEED, fix(3.47f)); // not above the minimum: not counted
        assertEquals(STATE_MOVING, fix(3.5f));

        TelematicsCore.stopRecordingTrip();
        TelematicsCore.startRecordingTrip();
        assertEquals(STATE_AWAITING_MIN_SPEED, fix(0));
        // Kept to check later that the short trip is deleted.
        int trip = DataAgent.getCurrentTripId();
        assertNotNull(DataAgent.getLocalTripWithDeviceId(trip));
        // With the fix's own second, the next fix comes 120 s after the first one and still waits;
        // the one after, at 121 s, ends the trip.
        later(119);
        assertEquals(STATE_AWAITING_MIN_SPEED, fix(0));
        assertEquals(STATE_IDLE, fix(0));
        assertNull(DataAgent.getLocalTripWithDeviceId(trip)); // too short: deleted
    }

    @Test
    public void aStationaryTripEndsAfterTenMinutesOrTwoOnALowBattery() {
        TelematicsCore.startRecordingTrip();
        // Seven fixes at speed 10 are enough to reach moving.
        for (int i = 0; i < 7; i++) {
            fix(10);
        }
        // A single zero-speed fix takes the trip from moving to stationary.
        assertEquals(STATE_STATIONARY, fix(0));
        assertEquals(STATE_MOVING, fix(10)); // moves again
        assertEquals(STATE_STATIONARY, fix(0));
        fix(0);
        // About nine minutes stationary, under the ten-minute limit, so the state holds.
        later(9 * 60);
        assertEquals(STATE_STATIONARY, fix(0));
        // One below the auto-start threshold applies the two-minute limit, which the roughly 543 s
        // already stationary exceed.
        battery = DataAgent.autoStartBatteryThreshold() - 1;
        assertEquals(STATE_IDLE, fix(0));
        assertEquals(1, DataAgent.getTripsByState(TripState.ENDED).size());
    }
}
