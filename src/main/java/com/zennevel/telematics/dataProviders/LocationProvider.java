/*
 * Supplies high-accuracy location updates as an RxJava Observable through
 * ReactiveLocationProvider.
 */
package com.zennevel.telematics.dataProviders;

import android.location.Location;

import com.google.android.gms.location.LocationRequest;

import pl.charmas.android.reactivelocation.ReactiveLocationProvider;

import rx.Observable;

public class LocationProvider
{
    public static Observable<Location> getObservable(ReactiveLocationProvider pLocationProvider)
    {
        return pLocationProvider.getUpdatedLocation(locationRequest());
    }

    private static LocationRequest locationRequest()
    {
        // Asks for one update per 1000 ms, which matches the one-sample-per-second count in
        // LocationProcessor.isMinimalSpeedReached.
        return LocationRequest.create().setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY).setInterval(1000);
    }
}
