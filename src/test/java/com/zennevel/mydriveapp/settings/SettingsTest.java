/*
 * Opens Settings in a registered app and works its rows by their visible labels, checking each
 * change against TelematicsCore getters or PreferencesHelper; the second test logs out and checks
 * that registration data is cleared. @Config sets a 1000dp-high screen. screen gives the
 * activity's decor view, toggle taps the selectable view beside a row's label, and dialog gives
 * the latest dialog's decor view so its buttons can be found by text.
 */
package com.zennevel.mydriveapp.settings;

import android.app.Activity;
import android.app.Dialog;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ListView;

import com.zennevel.mydriveapp.AppHost;
import com.zennevel.mydriveapp.R;
import com.zennevel.mydriveapp.register.RegisterActivity;
import com.zennevel.mydriveapp.utils.PreferencesHelper;
import com.zennevel.sdk.TelematicsCore;

import org.junit.Test;
import org.junit.runner.RunWith;
import com.zennevel.mydriveapp.DeviceHttpClientRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/** The settings rows change what the core and the preferences hold; logout. */
@RunWith(DeviceHttpClientRunner.class)
@Config(qualifiers = "h1000dp")
public class SettingsTest {

    static View screen(Activity home) {
        return home.getWindow().getDecorView();
    }

    static void toggle(Activity home, String row) {
        // The label and its switch sit under one parent, so the switch is looked up by id from the
        // label's parent.
        AppHost.tap(((View) AppHost.find(screen(home), row).getParent()).findViewById(R.id.list_item_selectable));
    }

    static View dialog() {
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    @Test
    public void settingsRowsChangeTheCoreAndThePreferences() throws InterruptedException {
        Activity home = AppHost.launchRegistered();
        AppHost.drawer(home, "Settings");
        // Current values are read first and their negation is asserted, so the test holds whatever
        // the stored starting state.
        boolean autoStart = TelematicsCore.isAutoStartEnabled();
        boolean wifiOnly = TelematicsCore.getWifiOnly();
        boolean muted = TelematicsCore.areNotificationsMuted();
        toggle(home, "Start trips automatically");
        toggle(home, "Upload over Wi-Fi only");
        toggle(home, "Mute notifications");
        toggle(home, "Share usage statistics");
        assertEquals(!autoStart, TelematicsCore.isAutoStartEnabled());
        assertEquals(!wifiOnly, TelematicsCore.getWifiOnly());
        assertEquals(!muted, TelematicsCore.areNotificationsMuted());
        // The default passed is true, so false can only come from a value the toggle stored.
        assertFalse(PreferencesHelper.getBoolean(home, "analytics_accept", true));

        // the other unit and another threshold than the stored ones: [Miles, Kilometres], 10%..50%
        boolean miles = TelematicsCore.isUnitInMiles();
        AppHost.tap(screen(home), "Units");
        ListView units = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // With miles stored, index 1 (Kilometres) is clicked; otherwise index 0 (Miles).
        units.performItemClick(units.getChildAt(miles ? 1 : 0), miles ? 1 : 0, 0);
        AppHost.idle(100);
        assertEquals(!miles, TelematicsCore.isUnitInMiles());
        assertTrue(AppHost.texts(home).contains(miles ? "Kilometres" : "Miles"));

        // 40 if 30 is stored, else 30, so the choice always differs from the stored value.
        int threshold = TelematicsCore.getAutoStartBatteryThreshold() == 30 ? 40 : 30;
        AppHost.tap(screen(home), "Auto start battery threshold");
        ((View) AppHost.find(dialog(), threshold + "%").getParent()).performClick();
        AppHost.find(dialog(), "OK").performClick();
        AppHost.idle(100);
        assertEquals(threshold, TelematicsCore.getAutoStartBatteryThreshold());
        assertTrue(AppHost.texts(home).contains(threshold + "%"));

        AppHost.tap(screen(home), "Reset GPS data");
        AppHost.find(dialog(), "Yes").performClick();
        // The reset finishes asynchronously; this polls up to 50 times, 100 ms apart, until the
        // confirmation text appears.
        for (int i = 0; i < 50 && AppHost.find(dialog(), "The GPS data has been reset.") == null; i++) {
            Thread.sleep(100);
            AppHost.idle(0);
        }
        assertTrue(AppHost.textsUnder(dialog()).contains("The GPS data has been reset."));
    }

    @Test
    public void logoutReturnsToRegistrationWithTheDataCleared() {
        Activity home = AppHost.launchRegistered();
        // Non-empty before logout, so the empty value afterwards shows the logout cleared it.
        assertNotEquals("", TelematicsCore.getSubscriptionId());
        AppHost.drawer(home, "Settings");
        AppHost.tap(screen(home), "Log out");
        AppHost.find(dialog(), "Yes").performClick();
        assertTrue(home.isFinishing());
        assertEquals(RegisterActivity.class, AppHost.next().getClass());
        assertEquals("", TelematicsCore.getSubscriptionId());
        assertFalse(TelematicsCore.isAuthenticated());
    }
}
