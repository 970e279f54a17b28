package com.zennevel.telematics.services;

import android.app.AlarmManager;

import com.sun.net.httpserver.HttpServer;
import com.zennevel.drivekit.trip.TripState;
import com.zennevel.mydriveapp.AppHost;
import com.zennevel.sdk.TelematicsCore;
import com.zennevel.telematics.data.DataAgent;

import org.joda.time.DateTimeUtils;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import com.zennevel.mydriveapp.DeviceHttpClientRunner;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** An ended trip goes to the backend; while the backend is down it stays and the retry alarm sends it. */
@RunWith(DeviceHttpClientRunner.class)
public class UploaderServiceTest {

    @After
    public void forgetTheDevice() {
        AppHost.forget();
        DateTimeUtils.setCurrentMillisSystem();
    }

    private static boolean uploaded(String subscription) {
        return AppHost.backend().trips().stream()
                .anyMatch(trip -> trip.get("subscription_id").getAsString().equals(subscription));
    }

    /** A registered device at Home records a trip that is still going. */
    private static void recordATrip(String email) {
        AppHost.register(email);
        AppHost.home();
        TelematicsCore.startRecordingTrip();
        AppHost.runServices();
        for (int i = 0; i < 14; i++) {
            AppHost.gps(20);
        }
    }

    @Test
    public void uploadsTheEndedTripAndRetriesWhileTheBackendIsDown() throws IOException {
        recordATrip("upload@example.com");
        AppHost.backend().stop();
        TelematicsCore.stopRecordingTrip();
        AppHost.runServices();
        AlarmManager alarms = AppHost.app().getSystemService(AlarmManager.class);
        // the upload failed: the retry alarm is set beside the next heartbeat's
        assertTrue(AppHost.await(() -> shadowOf(alarms).getScheduledAlarms().size() >= 2));
        assertEquals(1, DataAgent.getTripsByState(TripState.ENDED).size());

        // the backend comes back
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 18080), 0);
        server.createContext("/", AppHost.backend());
        server.start();
        assertTrue(AppHost.fireNextAlarm()); // the retry, 15 minutes on
        String subscription = TelematicsCore.getSubscriptionId();
        assertTrue(AppHost.await(() -> uploaded(subscription)));
        assertTrue(AppHost.await(() -> DataAgent.getTripsByState(TripState.UPLOADED).size() == 1));
    }

    @Test
    public void anUploadTheBackendRefusesLogsOutAndLeavesTheStoreWritable() throws InterruptedException {
        recordATrip("refused@example.com");
        // a new backend knows no device: it refuses the upload (401)
        AppHost.stopBackend();
        AppHost.backend();
        TelematicsCore.stopRecordingTrip();
        AppHost.runServices();
        assertTrue(AppHost.await(() -> !TelematicsCore.isAuthenticated()));
        AppHost.pause(500);
        // the uploader's last write let go of the store: another write goes through
        Thread writer = new Thread(() -> DataAgent.newTrip(1_000_000L));
        writer.start();
        writer.join(5000);
        assertFalse(writer.isAlive());
    }
}
