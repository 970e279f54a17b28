// Stand-in for Google Analytics' Tracker: keeps the tracker fields and logs each hit (tag "GoogleAnalytics").
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

public class Tracker {
    private final Map<String, String> fields = new HashMap<>();

    Tracker(String trackingId) {
        fields.put("&tid", trackingId);
    }

    public void setAppId(String value) {
        fields.put("&aid", value);
    }

    public void setAppVersion(String value) {
        fields.put("&av", value);
    }

    public void setAppName(String value) {
        fields.put("&an", value);
    }

    public void setScreenName(String value) {
        fields.put("&cd", value);
    }

    public void send(Map<String, String> hit) {
        // Hit keys override tracker fields here; unlike Google Analytics, nothing goes over the
        // network.
        Map<String, String> all = new TreeMap<>(fields);
        all.putAll(hit);
        Log.i("GoogleAnalytics", all.toString());
    }
}
