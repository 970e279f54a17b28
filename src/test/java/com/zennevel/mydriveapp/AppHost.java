package com.zennevel.mydriveapp;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import backend.BackendStandIn;

import com.zennevel.drivekit.trip.Trip;
import com.zennevel.drivekit.trip.TripLocationBuilder;
import com.zennevel.mydriveapp.mydriveclasses.UserPreferences;
import com.zennevel.mydriveapp.utils.AppUtilities;
import com.zennevel.sdk.DataProvider;
import com.zennevel.sdk.TelematicsCore;
import com.zennevel.telematics.data.DataAgent;
import com.zennevel.telematics.services.UploaderService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import rx.Subscription;

import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app in its host as the system would: starts the activities it asks for, one after
 * another, and reads the text each screen shows.
 */
public final class AppHost {

    private static BackendStandIn backend;

    private AppHost() {
    }

    /** The backend stand-in on this machine, at the port of the app's API base URL. */
    public static synchronized BackendStandIn backend() {
        if (backend == null) {
            try {
                backend = BackendStandIn.start(Uri.parse(app().getString(R.string.api_location)).getPort());
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return backend;
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Registers the device with the backend stand-in as the register screen does (terms accepted,
     * the version saved) and returns the registration result.
     */
    public static int register(String email) {
        backend();
        UserPreferences.acceptTermsAndConditions(app(), true);
        BlockingQueue<Integer> results = new ArrayBlockingQueue<>(1);
        Subscription subscription = DataProvider.registrationResultToObservable().subscribe(results::offer);
        Map<String, Object> extra = new HashMap<>();
        extra.put("activation_code", "123456");
        Map<String, Object> info = new HashMap<>();
        info.put("name", "Test Driver");
        info.put("email", email);
        info.put("registration_data", extra);
        TelematicsCore.registerApplication(info);
        try {
            Integer result = results.poll(20, TimeUnit.SECONDS);
            AppUtilities.saveAppVersionCode(app());
            return result == null ? 0 : result;
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        } finally {
            subscription.unsubscribe();
        }
    }

    /** Starts the activity an intent names and brings it to the screen. */
    @SuppressWarnings("unchecked")
    public static Activity start(Intent intent) {
        try {
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Starts the launcher activity of the manifest. */
    public static Activity launch() {
        Intent intent = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        return start(intent.setComponent(intent.resolveActivity(app().getPackageManager())));
    }

    /** Lets the given time pass on the main thread. */
    public static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * The next of the app's activities that it asked to start, brought to the screen; null when
     * none. System screens (such as the permission dialog) are only printed.
     */
    public static Activity next() {
        idle(0);
        Intent intent;
        while ((intent = shadowOf(app()).getNextStartedActivity()) != null && intent.getComponent() == null) {
            System.out.println("[system] " + intent.getAction());
        }
        return intent == null ? null : start(intent);
    }

    /**
     * Lets the app run for the given time after each screen and follows every activity it starts,
     * printing each screen; returns the last one reached.
     */
    public static Activity follow(Activity current, long millisPerScreen) {
        print(current);
        while (true) {
            idle(millisPerScreen);
            Activity next = next();
            if (next == null) {
                return current;
            }
            current = next;
            print(current);
        }
    }

    public static void print(Activity activity) {
        System.out.println("[screen] " + activity.getClass().getSimpleName() + ": " + String.join(" | ", texts(activity)));
    }

    /** The texts shown on the activity's screen. */
    public static List<String> texts(Activity activity) {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /**
     * Records a trip as the recorder does (a sample every given seconds heading north, at the given
     * speeds in km/h, from the given start), ends it and runs the app's uploader; returns the
     * stored trip once the upload to the stand-in has succeeded.
     */
    public static Trip uploadTrip(long start, int seconds, double... kmh) {
        Trip trip = DataAgent.newTrip(start);
        double lat = 51.5;
        for (int i = 0; i < kmh.length; i++) {
            lat += kmh[i] / 3.6 * seconds / 111_195;
            DataAgent.addTripLocation(trip, new TripLocationBuilder().setGPSTimeMillis(start + i * 1000L * seconds)
                    .setLatitude(lat).setLongitude(-0.12).setAccuracyInMeters(5)
                    .setSpeedInMetersPerSecond((float) (kmh[i] / 3.6)).createTripLocation());
        }
        DataAgent.endTripResultsInDeletion(trip, start, start + kmh.length * 1000L * seconds);
        Robolectric.buildService(UploaderService.class, new Intent(app(), UploaderService.class)).create().startCommand(0, 1);
        for (int i = 0; i < 600 && (trip = DataAgent.getLocalTripWithDeviceId(trip.getDeviceTripId())).getServerTripId() == null; i++) {
            pause(50);
        }
        return trip;
    }

    /** Waits in real time for the app's background threads. */
    public static void pause(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }
}
