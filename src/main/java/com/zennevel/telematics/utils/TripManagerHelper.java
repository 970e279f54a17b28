package com.zennevel.telematics.utils;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;

import com.google.android.gms.maps.model.LatLng;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

/**
 * Turns server trip geometry into route points and route points into addresses.
 */
public class TripManagerHelper {

    public static final String UNKNOWN_ADDRESS = "Unknown";

    /**
     * Reads the geometry text of trips and events: points "lat,lng" in decimal degrees, separated
     * by ';', e.g. "51.50000000,-0.12000000;51.50100000,-0.12100000". Null or empty gives an
     * empty list (locally recorded trips have no geometry).
     */
    public static ArrayList<LatLng> processGeometry(String geometry) {
        ArrayList<LatLng> points = new ArrayList<>();
        if (geometry == null || geometry.trim().isEmpty()) {
            return points;
        }
        for (String point : geometry.split(";")) {
            String[] latLng = point.split(",");
            points.add(new LatLng(Double.parseDouble(latLng[0].trim()), Double.parseDouble(latLng[1].trim())));
        }
        return points;
    }

    /**
     * First address line Android's Geocoder finds for the point, or "Unknown".
     */
    public static String processAddress(Context context, LatLng location) {
        try {
            List<Address> addresses = new Geocoder(context).getFromLocation(location.latitude, location.longitude, 1);
            if (addresses != null && !addresses.isEmpty() && addresses.get(0).getAddressLine(0) != null) {
                return addresses.get(0).getAddressLine(0);
            }
        } catch (IOException e) {
            Timber.e(e, "Geocoder failed");
        }
        return UNKNOWN_ADDRESS;
    }
}
