/*
 * Android service that gathers location and activity-recognition updates and merges each one into
 * a shared CombinedData. It stamps battery level, time and GPS-enabled state onto that object and
 * passes it to StateMachine.processData. Other code drives it through wakeDataCollection, which
 * starts the service with a request code in an Intent extra, and onStartCommand dispatches that
 * code only when a registration auth key exists. onCreate connects a Google API client for
 * activity recognition and location, and on connection initialises the StateMachine and caches the
 * last known location. Static fields give the static helpers the application context and the live
 * instance; each subscription is null while inactive, so repeated start or stop requests do
 * nothing extra.
 */
package com.zennevel.telematics.services;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.GpsSatellite;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationManager;
import android.os.IBinder;
import android.os.SystemClock;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.ActivityRecognition;
import com.google.android.gms.location.ActivityRecognitionResult;
import com.google.android.gms.location.LocationServices;
import com.zennevel.drivekit.DateTimeHelper;
import com.zennevel.sdk.CombinedData;
import com.zennevel.sdk.DataProvider;
import com.zennevel.sdk.notifications.NotificationHelper;
import com.zennevel.telematics.dataProviders.ActivityRecognitionProvider;
import com.zennevel.telematics.dataProviders.LocationProvider;
import com.zennevel.telematics.heartbeat.HeartbeatManager;
import com.zennevel.telematics.utils.RegistrationHelper;
import com.zennevel.telematics.utils.SystemHelper;

import pl.charmas.android.reactivelocation.ReactiveLocationProvider;

import rx.Subscription;

import timber.log.Timber;

public class DataReceiverService extends Service {
    /**
     * Intent extra key carrying one of the DATA_RECEIVER_* request codes.
     */
    public static final String DATA_RECEIVER_REQUEST = "data_receiver_request";
    /**
     * Source tags written into combinedData so the state machine can tell which kind of update
     * triggered processing.
     */
    public static final int SOURCE_GPS = 3001;
    public static final int SOURCE_ACTIVITY = 3002;
    /**
     * Shared by the static accessor; replaced whenever the Google client reports a last location.
     */
    private static Location lastKnownLocation;
    /**
     * Set in onCreate and cleared in onDestroy; the static helpers test it for null before use.
     */
    private static DataReceiverService dataReceiverService;
    private Subscription locationSubscription;
    private Subscription activitySubscription;
    private Subscription googleClientSubscription;
    /**
     * Set in onCreate and never cleared, so wakeDataCollection still works after the service is
     * destroyed.
     */
    private static Context applicationContext;
    private ReactiveLocationProvider locationProvider;
    /**
     * One instance is mutated by every update. A location update keeps the last activity already
     * set, and the reverse also holds.
     */
    private CombinedData combinedData;

    /**
     * Request codes read in onStartCommand; 0 or any unknown code sends a heartbeat instead.
     */
    public static final int DATA_RECEIVER_START_GPS = 2001;
    public static final int DATA_RECEIVER_STOP_GPS = 2002;
    public static final int DATA_RECEIVER_CANCEL_NOTIFICATION = 2003;
    public static final int DATA_RECEIVER_START_ACTIVITY_RECOGNITION = 2004;
    public static final int DATA_RECEIVER_STOP_ACTIVITY_RECOGNITION = 2005;

    @Override
    public void onCreate() {
        locationProvider = new ReactiveLocationProvider(getApplicationContext());
        // The subscription is kept so onDestroy can release the Google client.
        googleClientSubscription = locationProvider
                .getGoogleApiClientObservable(ActivityRecognition.API, LocationServices.API)
                .doOnError(Throwable::printStackTrace)
                .subscribe(this::onGoogleClient
                        , Throwable::printStackTrace);
        applicationContext = getApplicationContext();
        combinedData = new CombinedData();
        dataReceiverService = this;
    }

    /**
     * StateMachine.init runs only once the client is connected; if it is not connected, nothing is
     * initialised or cached.
     */
    final void onGoogleClient(GoogleApiClient googleApiClient) {
        if (googleApiClient.isConnected()) {
            Timber.d("GoogleClient connected");
            StateMachine.init();
            locationProvider.getLastKnownLocation()
                    .subscribe(this::onLastLocation
                            , Throwable::printStackTrace);
        } else
            Timber.e("GoogleClient NOT connected");
    }

    final void onLastLocation(Location location) {
        lastKnownLocation = location;
    }

    /**
     * Every start, including those from wakeDataCollection, passes through here.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Timber.d("Starting the DataReceiverServer");
        // Without an auth key no request is acted on, yet the service still returns START_STICKY.
        if (RegistrationHelper.hasRegistrationAuthKey()) {
            int request = 0;
            // A null intent, as on a sticky restart, throws here and is caught, so it is handled
            // as code 0 and sends a heartbeat.
            try {
                request = intent.getIntExtra(DATA_RECEIVER_REQUEST, 0);
            } catch (Exception ex) {
                request = 0;
            }
            switch (request) {
                case DATA_RECEIVER_START_GPS:
                    startGpsUpdates();
                    break;
                case DATA_RECEIVER_STOP_GPS:
                    stopGpsUpdates();
                    break;
                case DATA_RECEIVER_START_ACTIVITY_RECOGNITION:
                    startActivityUpdates();
                    break;
                case DATA_RECEIVER_STOP_ACTIVITY_RECOGNITION:
                    stopActivityUpdates();
                    break;
                // Ends GPS collection and removes the foreground notification started through
                // startForegroundNotification.
                case DATA_RECEIVER_CANCEL_NOTIFICATION:
                    stopGpsUpdates();
                    stopForeground(true);
                    break;
                default:
                    HeartbeatManager.sendHeartbeat(getApplicationContext());
                    break;
            }

        }
        // Asks the system to recreate the service after it is killed, with a null intent.
        return START_STICKY;
    }

    /**
     * Send the combined data to the state machine
     */
    private void processData() {
        combinedData.setBatteryLevel(SystemHelper.getBatteryLevel(applicationContext));
        combinedData.setSystemTime(DateTimeHelper.Now());
        combinedData.setElapsedTime(SystemClock.elapsedRealtime());
        combinedData.setGpsAvailable(SystemHelper.isGPSEnabled(applicationContext));
        Timber.d("Battery level:" + String.valueOf(combinedData.getBatteryLevel()));
        Timber.d("System time:" + String.valueOf(combinedData.getSystemTime()));
        Timber.d("Elapsed time" + String.valueOf(combinedData.getElapsedTime()));
        StateMachine.processData(combinedData);
    }


    @Override
    public IBinder onBind(Intent intent) {
        // Returns null, so the service cannot be bound and is driven only through start commands.
        return null;
    }

    @Override
    public void onDestroy() {
        Timber.d("DataReceiverServer destroyed");
        stopGpsUpdates();
        stopActivityUpdates();
        // onDestroy assumes onCreate ran, because this field is set there.
        googleClientSubscription.unsubscribe();
        dataReceiverService = null;
    }

    /**
     * Example: passing DATA_RECEIVER_START_GPS (2001) starts the service with that extra, and
     * onStartCommand calls startGpsUpdates. Before any onCreate the context is null and the
     * request is only logged.
     */
    public static void wakeDataCollection(int requestSource) {
        if (applicationContext != null) {
            Intent i = new Intent(applicationContext, DataReceiverService.class);
            i.putExtra(DATA_RECEIVER_REQUEST, requestSource);
            applicationContext.startService(i);
        } else {
            Timber.e("Application context not initialized, this should never happen");
        }
    }

    public static void wakeUploader() {
        Timber.d("Waking up the tripUploader");
        if (applicationContext != null) {
            // The wake lock is taken before the uploader is woken.
            UploaderService.ensureWakeLockHeld(applicationContext);
            UploaderService.wakeUp(applicationContext);
        } else {
            Timber.e("Application context not initialized, this should never happen");
        }
    }

    public static void startForegroundNotification(int id, NotificationCompat.Builder builder) {
        // Does nothing unless onCreate has stored the instance and onDestroy has not cleared it.
        if (dataReceiverService != null)
            dataReceiverService.startForeground(id, builder.build());
    }

    /**
     * With nothing cached yet, an empty GPS-provider Location is created and cached, so callers
     * never receive null.
     */
    public static Location getLastKnownLocation() {
        if (lastKnownLocation == null)
            lastKnownLocation = new Location(LocationManager.GPS_PROVIDER);
        return lastKnownLocation;
    }

    /**
     * Blank data while dataReceiverService is not set (before onCreate and after onDestroy).
     */
    public static CombinedData getCombinedData() {
        return dataReceiverService == null ? new CombinedData() : dataReceiverService.combinedData;
    }

    /**
     * Counts visible satellites and those used in the fix, but stores only the latter. For
     * example, 10 visible with 6 used gives setSatelliteCount(6).
     */
    final void processLocation(Location location) {
        int satellites = 0;
        int satellitesInFix = 0;
        final LocationManager locationManager =
                (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // Newer platforms no longer serve GpsStatus (it throws); the satellite counts then stay 0.
        try {
            @SuppressLint("MissingPermission") final GpsStatus gpsStatus = locationManager.getGpsStatus(null);
            for (final GpsSatellite satellite : gpsStatus.getSatellites()) {
                if (satellite.usedInFix()) {
                    satellitesInFix++;
                }
                satellites++;
            }
        } catch (UnsupportedOperationException e) {
            Timber.d("GpsStatus not available");
        }
        Timber.d("Satellites :" + String.valueOf(satellites) + " in fix:" + String.valueOf(satellitesInFix));
        // This count stays 0 whenever the GpsStatus lookup throws.
        combinedData.setSatelliteCount(satellitesInFix);
        combinedData.setLocation(location);
        combinedData.setSource(SOURCE_GPS);
        Timber.d("Location: " + location.toString());
        Timber.d("satellitesInFix: " + String.valueOf(satellitesInFix));
        processData();
    }

    final void processActivity(ActivityRecognitionResult activity) {
        combinedData.setActivity(activity);
        combinedData.setSource(SOURCE_ACTIVITY);
        processData();
    }

    /**
     * Subscribes only when no location subscription exists. Without fine-location permission it
     * shows a toast and leaves the field null, so a later start request checks again.
     */
    private void startGpsUpdates() {
        Timber.d("Starting GPS Updates");
        if (locationSubscription == null) {
            int permissionStatus = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION);
            if (permissionStatus == PackageManager.PERMISSION_GRANTED) {
                locationSubscription = LocationProvider.getObservable(locationProvider)
                        .doOnError(Throwable::printStackTrace)
                        .subscribe(this::processLocation
                                , Throwable::printStackTrace);
            } else {
                DataProvider.sendToast(NotificationHelper.TOAST_NO_GPS);
                locationSubscription = null;
            }
        }
    }

    private void stopGpsUpdates() {
        Timber.d("Stopping GPS Updates");
        if (locationSubscription != null) {
            locationSubscription.unsubscribe();
            locationSubscription = null;
        }
    }

    /**
     * Unlike GPS, no permission is checked before subscribing.
     */
    private void startActivityUpdates() {
        Timber.d("Starting Activity Updates");
        if (activitySubscription == null) {
            activitySubscription = ActivityRecognitionProvider.getObservable(locationProvider)
                    .doOnError(Throwable::printStackTrace)
                    .subscribe(this::processActivity
                            , Throwable::printStackTrace);
        }
    }

    /**
     * Safe to call repeatedly; onDestroy calls it even when activity updates never started.
     */
    private void stopActivityUpdates() {
        Timber.d("Stopping activities Updates");
        if (activitySubscription != null) {
            activitySubscription.unsubscribe();
            activitySubscription = null;
        }
    }


}
