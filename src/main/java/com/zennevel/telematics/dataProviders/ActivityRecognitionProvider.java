/*
 * Supplies activity recognition results as an RxJava Observable, asking ReactiveLocationProvider
 * for updates with a detection interval of 0.
 */
package com.zennevel.telematics.dataProviders;

import com.google.android.gms.location.ActivityRecognitionResult;

import pl.charmas.android.reactivelocation.ReactiveLocationProvider;

import rx.Observable;

public class ActivityRecognitionProvider
{
    public static Observable<ActivityRecognitionResult> getObservable(ReactiveLocationProvider pLocationProvider)
    {
        return pLocationProvider.getDetectedActivity(0);
    }
}
