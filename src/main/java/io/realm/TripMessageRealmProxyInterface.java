/*
 * Declares get and set pairs for the nine TripMessage fields. The message links to a trip through
 * the String serverTripId, not through an object reference.
 */
package io.realm;

import java.util.Date;

public interface TripMessageRealmProxyInterface {
    public String realmGet$serverTripId();
    public void realmSet$serverTripId(String value);
    /**
     * Time is held twice, as a long timeMillis and as the Date below. This interface does not keep
     * the two in step.
     */
    public long realmGet$timeMillis();
    public void realmSet$timeMillis(long value);
    public double realmGet$latitude();
    public void realmSet$latitude(double value);
    public double realmGet$longitude();
    public void realmSet$longitude(double value);
    public String realmGet$address();
    public void realmSet$address(String value);
    public int realmGet$messageType();
    public void realmSet$messageType(int value);
    public int realmGet$id();
    public void realmSet$id(int value);
    public String realmGet$typeString();
    public void realmSet$typeString(String value);
    public Date realmGet$date();
    public void realmSet$date(Date value);
}
