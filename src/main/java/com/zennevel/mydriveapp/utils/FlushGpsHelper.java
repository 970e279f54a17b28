/*
 * Provides a cold RxJava Observable that, on each subscription, repeatedly sends extra commands to
 * the GPS provider asking it to re-inject time and assistance data, emitting progress ticks as it
 * goes. The loop runs on the subscribing thread, so without a scheduler it blocks that thread for
 * about a second.
 */
package com.zennevel.mydriveapp.utils;

import android.content.Context;
import android.location.LocationManager;
import android.os.Bundle;

import rx.Observable;
import rx.Subscriber;

public class FlushGpsHelper {

    public static Observable<Integer> observeGpsFlush(final Context context) {
        return Observable.create(new Observable.OnSubscribe<Integer>() {
            @Override
            public void call(Subscriber<? super Integer> subscriber) {
                boolean isGpsSet = false;
                try {
                    // There are twenty passes, each sleeping 50 ms and then emitting 5. That makes
                    // 20 × 5 = 100 in total, over at least 1000 ms.
                    for (int i = 0; i < 20; i++) {
                        if (!isGpsSet) {
                            LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
                            Bundle extras = new Bundle();
                            // The code tries time injection without extras, then assistance
                            // injection with an empty Bundle, then time injection with that
                            // Bundle. Only the third attempt's result is stored, so if either
                            // earlier attempt succeeds, isGpsSet stays false and the chain repeats
                            // on the next pass.
                            if (!sendExtraCommand(locationManager, "gps", "force_time_injection", null))
                                if (!sendExtraCommand(locationManager, "gps", "force_xtra_injection", extras))
                                    isGpsSet = sendExtraCommand(locationManager, "gps", "force_time_injection", extras);
                        }
                        Thread.sleep(50L);
                        subscriber.onNext(5);
                    }
                    subscriber.onCompleted();
                } catch (Exception e) {
                    subscriber.onError(e);
                }
            }
        });
    }

    private static boolean sendExtraCommand(LocationManager locationManager, String provider, String command, Bundle extras) {
        boolean flushResult = false;
        try {
            // Any exception from the platform call is swallowed and reported as false.
            flushResult = locationManager.sendExtraCommand(provider, command, extras);
        } catch (Exception e) {
        }
        return flushResult;
    }
}
