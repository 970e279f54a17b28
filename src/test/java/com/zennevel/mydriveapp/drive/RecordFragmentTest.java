/*
 * Drives a registered device's Record screen through a whole trip, and through a deactivate and
 * reactivate cycle, checking the prompt shown at each step. Location fixes are fed in with
 * AppHost.gps, and screen text is polled through shows because the screen refreshes on a timer
 * rather than at once. Device state and the Joda clock outlive a test, so both are reset after
 * each one.
 */
package com.zennevel.mydriveapp.drive;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.zennevel.drivekit.trip.Trip;
import com.zennevel.drivekit.trip.TripState;
import com.zennevel.mydriveapp.AppHost;
import com.zennevel.mydriveapp.R;
import com.zennevel.sdk.TelematicsCore;
import com.zennevel.telematics.data.DataAgent;
import com.zennevel.telematics.services.UploaderService;

import org.joda.time.DateTimeUtils;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import com.zennevel.mydriveapp.DeviceHttpClientRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A trip recorded from the Record screen, from start to its hand-over to the uploader. */
@RunWith(DeviceHttpClientRunner.class)
public class RecordFragmentTest {

    /**
     * Runs after every test, so the next test inherits neither this device's state nor a fixed
     * clock.
     */
    @After
    public void forgetTheDevice() {
        AppHost.forget();
        DateTimeUtils.setCurrentMillisSystem();
    }

    private static void clickRecord(Activity home) {
        home.findViewById(R.id.record_button).performClick();
        // Runs the services the click started, so their work takes effect before the next
        // assertion.
        AppHost.runServices();
    }

    /** Whether the screen shows the text (it refreshes each second). */
    private static boolean shows(Activity home, int text) {
        // The condition is handed to AppHost.await rather than checked once, so a refresh that has
        // not happened yet does not fail the test.
        return AppHost.await(() -> AppHost.texts(home).contains(home.getString(text)));
    }

    @Test
    public void recordsATripFromTheRecordScreen() {
        AppHost.register("record@example.com");
        Activity home = AppHost.home();
        RecyclerView drawer = home.findViewById(R.id.RecyclerView);
        // Drawer position 2 is the Record item, so reordering the drawer breaks this lookup.
        drawer.findViewHolderForAdapterPosition(2).itemView.performClick(); // Record
        assertTrue(shows(home, R.string.new_trip_prompt));

        clickRecord(home);
        assertTrue(shows(home, R.string.new_trip_awaiting_location));
        // A first fix supplies a location, and the screen moves on to waiting for the minimum
        // speed.
        AppHost.gps(1);
        assertTrue(shows(home, R.string.new_trip_awaiting_min_speed));
        for (int i = 0; i < 6; i++) {
            AppHost.gps(3.5f); // just above the minimum speed
        }
        assertTrue(shows(home, R.string.new_trip_moving));
        // The ended trip is later expected to hold exactly six locations, so changing either loop
        // count can break that assertion.
        for (int i = 0; i < 6; i++) {
            AppHost.gps(12);
        }

        home.findViewById(R.id.record_button).performClick(); // stop
        List<Trip> ended = DataAgent.getTripsByState(TripState.ENDED);
        assertEquals(1, ended.size());
        assertEquals(6, DataAgent.getTripLocations(ended.get(0)).size());
        List<String> started = new ArrayList<>();
        // Drains every service start the shadow application recorded and keeps the class names, so
        // the uploader is found whatever the order of the starts.
        for (Intent intent; (intent = shadowOf(AppHost.app()).getNextStartedService()) != null; ) {
            started.add(intent.getComponent().getClassName());
        }
        assertTrue(started.contains(UploaderService.class.getName()));
        assertTrue(shows(home, R.string.new_trip_prompt));
    }

    @Test
    public void recordScreenComesBackWhenTheDeviceIsReactivated() {
        AppHost.register("dormant@example.com");
        // The deactivate command is queued for this subscription before the home screen opens; the
        // await then waits until the core reports the dormant state.
        AppHost.backend().queueCommand(TelematicsCore.getSubscriptionId(), "deactivate");
        Activity home = AppHost.home();
        assertTrue(AppHost.await(TelematicsCore::isDormantState));
        RecyclerView drawer = home.findViewById(R.id.RecyclerView);
        drawer.findViewHolderForAdapterPosition(2).itemView.performClick(); // Record
        assertTrue(shows(home, R.string.layout_dormant));
        assertFalse(home.findViewById(R.id.record_button).isEnabled());

        // The next heartbeat reactivates the device: the screen shows the recorder again.
        AppHost.backend().queueCommand(TelematicsCore.getSubscriptionId(), "reactivate");
        // Each try fires the next alarm, which the test relies on to run the heartbeat, and the
        // condition holds only once the core has left the dormant state.
        assertTrue(AppHost.await(() -> AppHost.fireNextAlarm() && !TelematicsCore.isDormantState()));
        assertTrue(shows(home, R.string.new_trip_prompt));
        assertFalse(home.findViewById(R.id.warning_layout).isShown());
        assertTrue(home.findViewById(R.id.record_timer).isShown());
        assertTrue(home.findViewById(R.id.record_button).isEnabled());
    }
}
