/*
 * Checks the rewards button end to end: a registered driver uploads a trip, the app is launched,
 * and the profile drawer item is opened so the profile history and rank get fetched into
 * DataAgent. The rewards item then opens an ACTION_VIEW intent whose URL ends in a Base64 auth
 * string: the part after its last dot must be the SHA-256 hex of the rest joined with the API key.
 * drawer taps a drawer row by adapter position and idles, and @After resets the app.
 */
package com.zennevel.mydriveapp.rewards;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.util.Base64;

import com.zennevel.mydriveapp.AppHost;
import com.zennevel.mydriveapp.R;
import com.zennevel.telematics.data.DataAgent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import com.zennevel.mydriveapp.DeviceHttpClientRunner;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The rewards screens from the app's start, after the profile has fetched the driver's data for a
 * trip the app recorded and uploaded.
 */
@RunWith(DeviceHttpClientRunner.class)
public class RewardsTest {

    @Test
    public void rewardsOpensTheSiteWithTheDriversAuthAndShowsThePage() throws Exception {
        DataAgent.deleteAllData();
        shadowOf(AppHost.app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        AppHost.register("driver@rewards.example");
        double[] kmh = new double[22];
        Arrays.fill(kmh, 120);
        // The trip starts four hours before now (4 × 3,600,000 ms).
        AppHost.uploadTrip(System.currentTimeMillis() - 4 * 3_600_000, 600, kmh);
        Activity home = AppHost.follow(AppHost.launch(), 2000);
        // The profile screens fetch and store the driver's data that the rewards button collects.
        drawer(home, 1);
        // Stops as soon as both lists are filled; after 4000 rounds it gives up and the rank
        // assertion fails instead of hanging.
        for (int i = 0; i < 4000 && (DataAgent.getProfileHistory().isEmpty() || DataAgent.getProfileRank().isEmpty()); i++) {
            AppHost.idle(10);
            AppHost.pause(10);
        }
        // With a single driver on the backend the stored rank is "1".
        assertEquals("1", DataAgent.getProfileRank().get(0).getValue());

        drawer(home, 5);
        home.findViewById(R.id.rewards_button).performClick();
        AppHost.idle(100);
        // getNextStartedActivity removes the intent from the queue, so it is read only once.
        Intent site = shadowOf(AppHost.app()).getNextStartedActivity();
        String prefix = AppHost.app().getString(R.string.rewards_website_url) + "extauth/";
        assertEquals(Intent.ACTION_VIEW, site.getAction());
        assertTrue(site.getDataString().startsWith(prefix));
        // token.1.time.clientId, then the SHA-256 (hex) of that with the API key
        String auth = new String(Base64.decode(site.getDataString().substring(prefix.length()), Base64.DEFAULT));
        // Everything before the last dot is the signed text: for "a.1.99.c.ff" that is "a.1.99.c",
        // and "ff" is the hash.
        String signed = auth.substring(0, auth.lastIndexOf('.'));
        assertTrue(signed.matches("REWARDS_TOKEN_PLACEHOLDER\\.1\\.\\d+\\." + DataAgent.getClientId()));
        byte[] hash = MessageDigest.getInstance("SHA-256").digest((signed + ".REWARDS_API_KEY_PLACEHOLDER").getBytes(StandardCharsets.UTF_8));
        // BigInteger(1, hash) reads the digest as positive, and %064x pads it to 64 hex digits so
        // a hash with leading zero bits still matches.
        assertEquals(String.format("%064x", new BigInteger(1, hash)), auth.substring(signed.length() + 1));

        RewardsWebViewFragment page = (RewardsWebViewFragment) ((AppCompatActivity) home).getSupportFragmentManager().findFragmentById(R.id.container);
        // The rewards page's own WebView loads the bare site URL, without the auth part.
        assertEquals(AppHost.app().getString(R.string.rewards_website_url), shadowOf(page.webView).getLastLoadedUrl());
    }

    @After
    public void leaveUnregistered() {
        AppHost.forget();
    }

    static void drawer(Activity home, int position) {
        RecyclerView items = (RecyclerView) home.findViewById(R.id.RecyclerView);
        // findViewHolderForAdapterPosition returns null for rows not laid out, so the position
        // must already be on screen.
        items.findViewHolderForAdapterPosition(position).itemView.performClick();
        AppHost.idle(100);
    }
}
