/*
 * Mutable holder for one snapshot: a Location, an ActivityRecognitionResult, battery level, two
 * timestamps, satellite count, trigger and source codes, a GPS availability flag and a
 * TripRecorderMessage. None of the setters validate their input, and each getter returns whatever
 * was last set or the field's default. DataProvider.sendCombinedData passes instances unchanged to
 * subscribers of its combined data stream.
 */
package com.zennevel.sdk;

import android.location.Location;

import com.google.android.gms.location.ActivityRecognitionResult;
import com.zennevel.drivekit.trip.TripRecorderMessage;

public class CombinedData {
    /**
     * location and activity stay null until they are set, so readers must handle null. The other
     * fields start at zero, false or TripRecorderMessage.NONE.
     */
    private Location location;
    private ActivityRecognitionResult activity;
	private float batteryLevel = 0f;
	/**
	 * The class enforces no unit or clock for either timestamp; it stores whatever long the caller
	 * supplies.
	 */
	private long systemTime = 0L;
	private long elapsedTime = 0L;
	private int satelliteCount = 0;
    /**
     * trigger and source are plain ints that this class never interprets or range-checks.
     */
    private int trigger = 0;
    private int source = 0;
    private boolean gpsAvailable = false;
    /**
     * Starts as TripRecorderMessage.NONE rather than null. setTripRecorderMessage has no null
     * check, so it can still replace the value with null.
     */
    private TripRecorderMessage tripRecorderMessage = TripRecorderMessage.NONE;

    /**
     * Get the location information.
     */
    public Location getLocation() {
        return location;
    }

    /**
     * Set the location information.
     */
    public void setLocation(Location location) {
        this.location = location;
    }

    /**
     * Get the activity information.
     */
    public ActivityRecognitionResult getActivity() {
        return activity;
    }

    /**
     * Set the activity information.
     */
    public void setActivity(ActivityRecognitionResult activity) {
        this.activity = activity;
    }

    public float getBatteryLevel() {
        return batteryLevel;
    }

    public void setBatteryLevel(float batteryLevel) {
        this.batteryLevel = batteryLevel;
    }

    public long getSystemTime() {
        return systemTime;
    }

    public void setSystemTime(long systemTime) {
        this.systemTime = systemTime;
    }

    public long getElapsedTime() {
        return elapsedTime;
    }

    public void setElapsedTime(long elapsedTime) {
        this.elapsedTime = elapsedTime;
    }

    public int getSatelliteCount() {
        return satelliteCount;
    }

    public void setSatelliteCount(int satelliteCount) {
        this.satelliteCount = satelliteCount;
    }

    public int getSource() {
        return source;
    }

    public void setSource(int source) {
        this.source = source;
    }

    public int getTrigger() {
        return trigger;
    }

    /**
     * The parameter is named command, but it is stored into trigger and read back through
     * getTrigger.
     */
    public void setTrigger(int command) {
        this.trigger = command;
    }

    /**
     * Get the trip recorder message
     * @return {TripRecorderMessage}
     */
    public TripRecorderMessage getTripRecorderMessage() {
        return tripRecorderMessage;
    }

    /**
     * Set the TripRecorderMessage
     */
    public void setTripRecorderMessage(TripRecorderMessage tripRecorderMessage) {
        this.tripRecorderMessage = tripRecorderMessage;
    }

    /**
     * Allows you to know if the GPS is working
     */
    public boolean isGpsAvailable() {
        return gpsAvailable;
    }

    /**
     * Set the gpsAvailable hint
     */
    public void setGpsAvailable(boolean gpsAvailable) {
        this.gpsAvailable = gpsAvailable;
    }

}
