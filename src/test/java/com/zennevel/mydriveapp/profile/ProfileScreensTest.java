package com.zennevel.mydriveapp.profile;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.github.mikephil.charting.data.LineData;
import com.zennevel.mydriveapp.AppHost;
import com.zennevel.mydriveapp.R;
import com.zennevel.sdk.DataProvider;

import org.joda.time.DateTimeUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import com.zennevel.mydriveapp.DeviceHttpClientRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The profile screens from the app's start, on a trip the app recorded and uploaded.
 */
@RunWith(DeviceHttpClientRunner.class)
public class ProfileScreensTest {

    /** The 10th of a month, 16:00 UTC: four hours earlier lies in the same month in every time zone. */
    private static final long NOW = java.time.Instant.parse("2026-03-10T16:00:00Z").toEpochMilli();

    @Before
    @After // later tests start unregistered too
    public void freshInstall() {
        AppHost.forget();
        DateTimeUtils.setCurrentMillisSystem();
        shadowOf(AppHost.app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
    }

    @Test
    public void profileShowsScoreSubScoresRankPolicyAndHistory() {
        AppHost.register("driver@profile.example"); // the only driver of its group: rank 1
        DateTimeUtils.setCurrentMillisFixed(NOW); // the app's clock
        AppHost.uploadTrip(NOW - 4 * 3_600_000, 600, drive());
        Activity home = AppHost.follow(AppHost.launch(), 2000);

        drawer(home, 1);
        waitUntil(() -> AppHost.texts(home).contains("You are in the top 1% of drivers"));
        List<String> texts = AppHost.texts(home);
        assertTrue(texts.containsAll(Arrays.asList("90", "You are an expert driver.")));

        // Pace (90 after the speeding run) opens its dialog.
        home.findViewById(R.id.profile_pace_icon).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Pace: high", ((TextView) dialog.findViewById(R.id.dialog_sub_score_header_title)).getText().toString());
        assertEquals("You keep a good pace.", ((TextView) dialog.findViewById(R.id.dialog_sub_score_message)).getText().toString());
        dialog.dismiss();

        // Back to the profile after another screen: the stored history is handed to the policy
        // screen, which also shows this month's distance and trips.
        drawer(home, 0);
        drawer(home, 1);
        home.findViewById(R.id.profile_policy_tab).performClick();
        ProfileFragment profile = (ProfileFragment) shown(home);
        ProfilePolicyFragment policy = (ProfilePolicyFragment) profile.getChildFragmentManager().findFragmentByTag("ProfilePolicyFragment");
        waitUntil(() -> policy.tripTitle.getText().toString().equals("1") && policy.lastTrip.isShown());
        assertEquals("100 km", policy.distanceCheckedSummary.getText().toString());
        LineData chart = (LineData) policy.mChart.getData();
        assertEquals(1, chart.getXValCount());
        assertEquals(90, chart.getDataSets().get(0).getEntryForIndex(0).getVal(), 0.01);
        assertEquals(View.GONE, policy.chartNoData.getVisibility());
    }

    @Test
    public void profileScoreStopsListeningWhenLeft() {
        AppHost.register("driver@leave.example");
        Activity home = AppHost.follow(AppHost.launch(), 2000);
        rx.subjects.Subject<?, ?> profiles = (rx.subjects.Subject<?, ?>) DataProvider.userProfileToObservable();
        drawer(home, 1);
        waitUntil(profiles::hasObservers);
        drawer(home, 0);
        AppHost.pause(200);
        assertFalse(profiles.hasObservers());
    }

    /** A sample every 10 minutes for 3.5 hours (about 420 km) at 120 km/h, one at 140 (a speeding run). */
    static double[] drive() {
        double[] kmh = new double[22];
        Arrays.fill(kmh, 120);
        kmh[10] = 140;
        return kmh;
    }

    static Fragment shown(Activity home) {
        return ((AppCompatActivity) home).getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /** Picks the drawer item at the position. */
    static void drawer(Activity home, int position) {
        RecyclerView items = (RecyclerView) home.findViewById(R.id.RecyclerView);
        items.findViewHolderForAdapterPosition(position).itemView.performClick();
        AppHost.idle(100);
    }

    static void waitUntil(java.util.function.BooleanSupplier done) {
        for (int i = 0; i < 4000 && !done.getAsBoolean(); i++) {
            AppHost.idle(10);
            AppHost.pause(10);
        }
        assertTrue(done.getAsBoolean());
    }
}
