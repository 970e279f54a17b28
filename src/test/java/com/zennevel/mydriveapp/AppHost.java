package com.zennevel.mydriveapp;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import backend.BackendStandIn;
import backend.SesStandIn;

import com.google.android.gms.location.ActivityRecognitionResult;
import com.google.android.gms.location.DetectedActivity;
import com.zennevel.drivekit.trip.Trip;
import com.zennevel.drivekit.trip.TripLocationBuilder;
import com.zennevel.mydriveapp.mydriveclasses.UserPreferences;
import com.zennevel.mydriveapp.utils.AppUtilities;
import com.zennevel.sdk.DataProvider;
import com.zennevel.sdk.TelematicsCore;
import com.zennevel.telematics.data.DataAgent;
import com.zennevel.telematics.services.UploaderService;

import org.joda.time.DateTimeUtils;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;

import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import pl.charmas.android.reactivelocation.ReactiveLocationProvider;

import rx.Subscription;

import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app in its host as the system would: starts the activities it asks for, one after
 * another, and reads the text each screen shows.
 */
public final class AppHost {

    private static BackendStandIn backend;
    // the app's activities on the screen and behind it, newest last, with the app they belong to
    private static final List<ActivityController<? extends Activity>> activities = new ArrayList<>();
    private static Application activitiesApp;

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
            if (activitiesApp != app()) {
                // a new test: the screens of the last one go, so none of them still listens
                closeAll(false);
                activitiesApp = app();
            }
            // The activity on the screen goes behind the new one; finished ones are destroyed.
            closeAll(true);
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
            activities.add(controller);
            return controller.get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void closeAll(boolean onlyFinished) {
        if (!activities.isEmpty()) {
            activities.get(activities.size() - 1).pause().stop();
        }
        for (int i = activities.size() - 1; i >= 0; i--) {
            if (!onlyFinished || activities.get(i).get().isFinishing()) {
                activities.remove(i).destroy();
            }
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

    private static SesStandIn ses;

    /**
     * The SES stand-in on this machine, with the AWS SDK pointed at it by the system properties it
     * names (region-metadata override and its certificate); messages are kept in target/ses-outbox.
     */
    public static synchronized SesStandIn ses() {
        if (ses == null) {
            try {
                ses = SesStandIn.start(0, new File("target/ses-outbox"));
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            ses.settings().forEach(System::setProperty);
        }
        return ses;
    }

    /** Registers a new user, allows the location permission and launches the app: its home screen. */
    public static Activity launchRegistered() {
        register("user" + System.nanoTime() + "@example.com");
        return home();
    }

    private static final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
    private static Application servicesApp;

    /** The device's battery at the given percentage (the sticky broadcast a device keeps). */
    public static void battery(int level) {
        app().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, level).putExtra(BatteryManager.EXTRA_SCALE, 100));
    }

    /**
     * Runs the services the app asked to start, as the system would, until none is left: one
     * instance per class, created at its first start (again after it stopped itself).
     */
    @SuppressWarnings("unchecked")
    public static void runServices() {
        if (servicesApp != app()) {
            services.clear();
            servicesApp = app();
        }
        idle(0);
        Intent intent;
        while ((intent = shadowOf(app()).getNextStartedService()) != null) {
            String name = intent.getComponent().getClassName();
            ServiceController<? extends Service> service = services.get(name);
            if (service == null || shadowOf(service.get()).isStoppedBySelf()) {
                try {
                    service = Robolectric.buildService((Class<? extends Service>) Class.forName(name), intent).create();
                } catch (ClassNotFoundException e) {
                    throw new IllegalStateException(e);
                }
                services.put(name, service);
            }
            service.withIntent(intent).startCommand(0, 1);
            idle(0);
        }
    }

    /** Delivers a pending intent as the system would: starts the activity or runs the receiver it names. */
    public static Activity send(PendingIntent pending) {
        Intent intent = new Intent(shadowOf(pending).getSavedIntent());
        if (shadowOf(pending).isActivityIntent()) {
            return start(intent);
        }
        try {
            ((BroadcastReceiver) Class.forName(intent.getComponent().getClassName()).newInstance()).onReceive(app(), intent);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        return null;
    }

    /** Lets the given time pass drawing the screen each frame, so animations that move as they draw (the drawer) run. */
    public static void frames(Activity activity, long millis) {
        View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        for (long t = 0; t < millis; t += 16) {
            idle(16);
            decor.draw(new Canvas(bitmap));
        }
    }

    /** The shown view whose text is the given one, under root (an activity's or dialog's decor view). */
    public static View find(View root, String text) {
        if (root.isShown() && root instanceof TextView && ((TextView) root).getText().toString().equals(text)) {
            return root;
        }
        for (int i = 0; root.isShown() && root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = find(((ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Taps the view as a finger would: down and up at its centre, through its window; then waits past a double tap. */
    public static void tap(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle(400);
    }

    /** Taps the shown view with this text under root. */
    public static void tap(View root, String text) {
        View view = find(root, text);
        if (view == null) {
            throw new AssertionError("nothing shows \"" + text + "\": " + String.join(" | ", textsUnder(root)));
        }
        tap(view);
    }

    /** The texts shown under a view. */
    public static List<String> textsUnder(View root) {
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        return texts;
    }

    /** Presses and releases the device's back key on the activity. */
    public static void back(Activity activity) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle(100);
    }

    /** Opens the home screen's drawer with the toolbar's navigation button and taps the item. */
    public static void drawer(Activity home, String item) {
        ViewGroup bar = home.findViewById(R.id.tool_bar);
        for (int i = 0; i < bar.getChildCount(); i++) {
            if (bar.getChildAt(i) instanceof android.widget.ImageButton) {
                tap(bar.getChildAt(i));
            }
        }
        frames(home, 500);
        tap(home.getWindow().getDecorView(), item);
        frames(home, 500);
    }

    /** Stops the backend stand-in (the app then finds nothing there); backend() starts a new one. */
    public static synchronized void stopBackend() {
        if (backend != null) {
            backend.stop();
            backend = null;
        }
    }

    /** Fires the app's next alarm, as when its time comes; false when none is set. */
    public static boolean fireNextAlarm() {
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(app().getSystemService(AlarmManager.class)).getNextScheduledAlarm();
        if (alarm != null) {
            send(alarm.operation);
        }
        return alarm != null;
    }

    /** Waits (up to 20 s, letting the main thread run) until the condition holds. */
    public static boolean await(java.util.function.BooleanSupplier condition) {
        for (int i = 0; i < 200; i++) {
            if (condition.getAsBoolean()) {
                return true;
            }
            idle(100);
            runServices();
            pause(100);
        }
        return false;
    }

    /**
     * One GPS fix from the device, a second after the previous one (the app's clock, Joda's, moves
     * on with it): at the given speed in m/s, a little further north each time. The caller puts
     * the clock back with DateTimeUtils.setCurrentMillisSystem() when done.
     */
    public static void gps(float speed) {
        DateTimeUtils.setCurrentMillisFixed(DateTimeUtils.currentTimeMillis() + 1000);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(51.5 + (DateTimeUtils.currentTimeMillis() / 1000 % 1000) * 0.0001);
        fix.setLongitude(-0.12);
        fix.setSpeed(speed);
        fix.setTime(DateTimeUtils.currentTimeMillis());
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf(app().getSystemService(LocationManager.class)).simulateLocation(fix);
        idle(1000);
    }

    /** An activity-recognition result from the device: the given DetectedActivity type, sure of it. */
    public static void activity(int type) {
        app().sendBroadcast(new Intent(ReactiveLocationProvider.ACTION_ACTIVITY_RECOGNITION).putExtra(
                "com.google.android.location.internal.EXTRA_ACTIVITY_RESULT", new ActivityRecognitionResult(
                        new DetectedActivity(type, 100), DateTimeUtils.currentTimeMillis(), SystemClock.elapsedRealtime())));
        idle(0);
    }

    /**
     * For a registered device: allows location, sets the battery at 80 %, launches the app to Home
     * and runs the services it starts.
     */
    public static Activity home() {
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        battery(80);
        Activity home = follow(launch(), 2000);
        runServices();
        return home;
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

    /**
     * A fresh install for the next test: waits (up to 20 s) until no other thread runs the app's
     * code (an upload, a fetch), then deletes the app's data. Background work that outlived its
     * test would otherwise write to a store that is gone.
     */
    public static void forget() {
        for (int i = 0; i < 200 && Thread.getAllStackTraces().entrySet().stream().anyMatch(thread ->
                thread.getKey() != Thread.currentThread() && java.util.Arrays.stream(thread.getValue())
                        .anyMatch(frame -> frame.getClassName().startsWith("com.zennevel."))); i++) {
            pause(100);
        }
        DataAgent.deleteAllData();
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
