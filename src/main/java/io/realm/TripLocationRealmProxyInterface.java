/*
 * Declares get and set pairs for the eleven TripLocation fields. The names keep the fields' exact
 * capitals, as in realmGet$GPSTimeMillis and realmGet$NMEARMCString.
 */
package io.realm;

public interface TripLocationRealmProxyInterface {
    public int realmGet$deviceTripId();
    public void realmSet$deviceTripId(int value);
    public int realmGet$id();
    public void realmSet$id(int value);
    /**
     * Three separate long millisecond values are kept: systemTimeMillis, GPSTimeMillis and
     * monoTimeMillis. None is derived from another in this interface.
     */
    public long realmGet$systemTimeMillis();
    public void realmSet$systemTimeMillis(long value);
    public long realmGet$GPSTimeMillis();
    public void realmSet$GPSTimeMillis(long value);
    /**
     * Latitude and longitude are doubles, while accuracy and speed below are floats.
     */
    public double realmGet$latitude();
    public void realmSet$latitude(double value);
    public double realmGet$longitude();
    public void realmSet$longitude(double value);
    public float realmGet$accuracyInMeters();
    public void realmSet$accuracyInMeters(float value);
    public float realmGet$speedInMetersPerSecond();
    public void realmSet$speedInMetersPerSecond(float value);
    public int realmGet$satellitesInFix();
    public void realmSet$satellitesInFix(int value);
    public long realmGet$monoTimeMillis();
    public void realmSet$monoTimeMillis(long value);
    public String realmGet$NMEARMCString();
    public void realmSet$NMEARMCString(String value);
}
