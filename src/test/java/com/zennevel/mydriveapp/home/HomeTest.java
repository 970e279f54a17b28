/*
 * Opens every drawer item of the home screen and checks each title, and that back returns to the
 * trips list. It also checks that an unauthorised client is sent to registration on the next
 * screen change.
 */
package com.zennevel.mydriveapp.home;

import android.app.Activity;

import com.zennevel.mydriveapp.AppHost;
import com.zennevel.mydriveapp.register.RegisterActivity;
import com.zennevel.telematics.data.DataAgent;

import org.junit.Test;
import org.junit.runner.RunWith;
import com.zennevel.mydriveapp.DeviceHttpClientRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The home screen, its drawer, titles and back key, and the deactivated client. */
@RunWith(DeviceHttpClientRunner.class)
@Config(qualifiers = "h640dp")
public class HomeTest {

    /**
     * The cast assumes the activity under test is a HomeActivity.
     */
    static String title(Activity home) {
        return String.valueOf(((HomeActivity) home).getSupportActionBar().getTitle());
    }

    @Test
    public void eachDrawerItemOpensItsScreenWithItsTitleAndBackReturnsToTrips() {
        Activity home = AppHost.launchRegistered();
        assertEquals(HomeActivity.class, home.getClass());
        assertEquals("Trips", title(home));
        // Each item is opened and then left with back, so every pass starts again from Trips.
        for (String item : new String[]{"Profile", "Record", "Information", "Settings", "Rewards", "FAQ", "About"}) {
            AppHost.drawer(home, item);
            AppHost.print(home);
            assertEquals(item, title(home));
            AppHost.back(home);
            assertEquals("Trips", title(home));
            assertTrue(AppHost.texts(home).contains("No trips yet"));
        }
        AppHost.drawer(home, "Trips");
        assertEquals("Trips", title(home));
        assertTrue(AppHost.texts(home).contains("No trips yet"));
        // Back on the trips screen has nothing to return to, so it finishes the activity.
        AppHost.back(home);
        assertTrue(home.isFinishing());
    }

    @Test
    public void unauthorisedClientIsSentBackToRegistration() {
        Activity home = AppHost.launchRegistered();
        // as the core does on a 401 or a terminate command
        DataAgent.setClientUnauthorised(true);
        AppHost.drawer(home, "Settings");
        assertTrue(home.isFinishing());
        assertEquals(RegisterActivity.class, AppHost.next().getClass());
    }
}
