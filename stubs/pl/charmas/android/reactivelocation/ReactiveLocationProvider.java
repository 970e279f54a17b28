// Stand-in for pl.charmas android-reactive-location 1.x (RxJava 1): locations from Android's GPS provider,
// activity results from broadcasts carrying an ActivityRecognitionResult, and an always-connected client.
package pl.charmas.android.reactivelocation;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.ActivityRecognitionResult;
import com.google.android.gms.location.LocationRequest;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.subscriptions.Subscriptions;

@SuppressLint("MissingPermission")
public class ReactiveLocationProvider {
    /** Action of the broadcasts that deliver activity results; the ActivityRecognitionResult is in its extras. */
    public static final String ACTION_ACTIVITY_RECOGNITION = "pl.charmas.android.reactivelocation.ACTIVITY_RECOGNITION";

    private final Context context;
    private final LocationManager locationManager;

    public ReactiveLocationProvider(Context context) {
        this.context = context;
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public Observable<GoogleApiClient> getGoogleApiClientObservable(Api... apis) {
        // as the real client, it reports the connection later, on the main thread
        return Observable.<GoogleApiClient>just(new ConnectedGoogleApiClient()).observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<Location> getLastKnownLocation() {
        return Observable.defer(() -> {
            // Reads only the GPS provider's cached fix, where the real provider asks the fused
            // location API; with no GPS fix the stream completes empty.
            Location location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            return location == null ? Observable.<Location>empty() : Observable.just(location);
        });
    }

    public Observable<Location> getUpdatedLocation(LocationRequest request) {
        return Observable.create(subscriber -> {
            LocationListener listener = new LocationListener() {
                @Override
                public void onLocationChanged(Location location) {
                    subscriber.onNext(location);
                }

                @Override
                public void onStatusChanged(String provider, int status, Bundle extras) {
                }

                @Override
                public void onProviderEnabled(String provider) {
                }

                @Override
                public void onProviderDisabled(String provider) {
                }
            };
            // Only the request's interval is used; its priority, fastest interval, smallest
            // displacement and number of updates are ignored.
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, request.getInterval(), 0, listener, Looper.getMainLooper());
            subscriber.add(Subscriptions.create(() -> locationManager.removeUpdates(listener)));
        });
    }

    /**
     * The interval is ignored and nothing asks for recognition updates, unlike the real provider;
     * results come only from ACTION_ACTIVITY_RECOGNITION broadcasts that some other code sends.
     */
    public Observable<ActivityRecognitionResult> getDetectedActivity(int detectionIntervalMillis) {
        return Observable.create(subscriber -> {
            BroadcastReceiver receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context c, Intent intent) {
                    ActivityRecognitionResult result = ActivityRecognitionResult.extractResult(intent);
                    if (result != null) {
                        subscriber.onNext(result);
                    }
                }
            };
            IntentFilter filter = new IntentFilter(ACTION_ACTIVITY_RECOGNITION);
            if (Build.VERSION.SDK_INT >= 33) {
                context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                context.registerReceiver(receiver, filter);
            }
            subscriber.add(Subscriptions.create(() -> context.unregisterReceiver(receiver)));
        });
    }
}
