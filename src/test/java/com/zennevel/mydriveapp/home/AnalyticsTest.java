/*
 * Checks that screen views and user actions are logged as hits under the Google Analytics log tag,
 * that the other analytics tags stay empty, and that the hit count stops growing once the usage
 * statistics consent is switched off. Hits are read back from Robolectric's ShadowLog, so each
 * check looks at log messages rather than at network traffic.
 */
package com.zennevel.mydriveapp.home;

import android.app.Activity;
import android.view.View;

import com.zennevel.mydriveapp.AppHost;
import com.zennevel.mydriveapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import com.zennevel.mydriveapp.DeviceHttpClientRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Screen views and actions reach the analytics tool integer/analytics_tool picks, only with consent. */
@RunWith(DeviceHttpClientRunner.class)
@Config(qualifiers = "h1000dp")
public class AnalyticsTest {

    /**
     * Collects the message of each log item under the tag in the order logged, so the last element
     * is the newest hit.
     */
    static List<String> hits() {
        List<String> hits = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("GoogleAnalytics")) {
            hits.add(item.msg);
        }
        return hits;
    }

    /**
     * Finds the row by its label, then taps the selectable item in the same parent view rather
     * than the label itself.
     */
    static void toggle(Activity home, String row) {
        View screen = home.getWindow().getDecorView();
        AppHost.tap(((View) AppHost.find(screen, row).getParent()).findViewById(R.id.list_item_selectable));
    }

    @Test
    public void screenViewsAndActionsReachGoogleAnalytics() {
        Activity home = AppHost.launchRegistered();
        // The first screen, which has no trips, must have sent a screenview hit naming its
        // fragment; the full hit list is the failure message.
        assertTrue(hits().toString(), hits().stream().anyMatch(hit -> hit.contains("&cd=NoTripsRecordedFragment") && hit.contains("&t=screenview")));
        AppHost.drawer(home, "Information");
        AppHost.tap(home.getWindow().getDecorView(), "Contact us");
        assertTrue(hits().get(hits().size() - 1).contains("&cd=ContactUsFragment"));
        AppHost.drawer(home, "Settings");
        toggle(home, "Upload over Wi-Fi only");
        assertTrue(hits().get(hits().size() - 1).contains("&ea=WifiOnly Status"));
        assertTrue(ShadowLog.getLogsForTag("Answers").isEmpty());
        assertTrue(ShadowLog.getLogsForTag("Webtrekk").isEmpty());
    }

    @Test
    public void nothingIsSentOnceConsentIsWithdrawn() {
        Activity home = AppHost.launchRegistered();
        AppHost.drawer(home, "Settings");
        toggle(home, "Share usage statistics");
        // The count is taken after the consent toggle, so any hit that toggle itself sends is not
        // counted against the rest of the test.
        int sent = hits().size();
        toggle(home, "Upload over Wi-Fi only");
        AppHost.drawer(home, "Information");
        AppHost.tap(home.getWindow().getDecorView(), "Contact us");
        AppHost.drawer(home, "Settings");
        AppHost.tap(home.getWindow().getDecorView(), "Log out");
        AppHost.find(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Yes").performClick();
        // Every later action, log out included, must leave the number of hits unchanged.
        assertEquals(hits().toString(), sent, hits().size());
    }
}
