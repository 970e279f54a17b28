/*
 * Runs a registered device through a whole automatic trip: in-vehicle activity samples start it,
 * GPS speeds move it through moving and stationary, and a fixed Joda clock lets the stationary
 * timeout run out without waiting. Because the test pins DateTimeUtils, the teardown puts the
 * system clock back as well as forgetting the device.
 */
package com.zennevel.telematics.services;

import com.google.android.gms.location.DetectedActivity;
import com.zennevel.drivekit.trip.TripState;
import com.zennevel.mydriveapp.AppHost;
import com.zennevel.sdk.TelematicsCore;
import com.zennevel.telematics.data.DataAgent;

import org.joda.time.DateTimeUtils;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import com.zennevel.mydriveapp.DeviceHttpClientRunner;

import static org.junit.Assert.assertEquals;

/** In-vehicle activity starts a trip by itself; a long stationary spell ends it. */
@RunWith(DeviceHttpClientRunner.class)
public class AutoStartTest {

    @After
    public void forgetTheDevice() {
        AppHost.forget();
        DateTimeUtils.setCurrentMillisSystem();
    }

    @Test
    public void inVehicleActivityStartsATripAndAStationarySpellEndsIt() {
        AppHost.register("autostart@example.com");
        AppHost.home();
        // the saved setting asks for 2 in-vehicle samples before the one that starts
        AppHost.activity(DetectedActivity.IN_VEHICLE);
        AppHost.activity(DetectedActivity.IN_VEHICLE);
        // Two samples are not enough yet; the third one starts the trip and the state waits for
        // GPS.
        assertEquals(TelematicsCore.STATE_IDLE, TelematicsCore.getCurrentState());
        AppHost.activity(DetectedActivity.IN_VEHICLE);
        assertEquals(TelematicsCore.STATE_AWAITING_GPS, TelematicsCore.getCurrentState());

        AppHost.runServices(); // GPS on
        // Twelve fixes at speed 15 take the trip from awaiting GPS to moving.
        for (int i = 0; i < 12; i++) {
            AppHost.gps(15);
        }
        assertEquals(TelematicsCore.STATE_MOVING, TelematicsCore.getCurrentState());
        AppHost.gps(0);
        AppHost.gps(0);
        assertEquals(TelematicsCore.STATE_STATIONARY, TelematicsCore.getCurrentState());
        // Nine minutes stationary is still short of the stop timeout, so the state holds.
        DateTimeUtils.setCurrentMillisFixed(DateTimeUtils.currentTimeMillis() + 9 * 60_000);
        AppHost.gps(0);
        assertEquals(TelematicsCore.STATE_STATIONARY, TelematicsCore.getCurrentState());
        // One more minute makes ten, and the next fix ends the trip: back to idle with exactly one
        // ENDED trip.
        DateTimeUtils.setCurrentMillisFixed(DateTimeUtils.currentTimeMillis() + 60_000);
        AppHost.gps(0);
        assertEquals(TelematicsCore.STATE_IDLE, TelematicsCore.getCurrentState());
        assertEquals(1, DataAgent.getTripsByState(TripState.ENDED).size());
    }
}
