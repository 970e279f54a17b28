/*
 * Declares get and set pairs for the five ProfileDistanceInPeriods fields: id, effectivePeriod and
 * tripCount as int, distance as float and date as Date.
 */
package io.realm;

import java.util.Date;

public interface ProfileDistanceInPeriodsRealmProxyInterface {
    public int realmGet$id();
    public void realmSet$id(int value);
    public float realmGet$distance();
    public void realmSet$distance(float value);
    public Date realmGet$date();
    public void realmSet$date(Date value);
    public int realmGet$effectivePeriod();
    public void realmSet$effectivePeriod(int value);
    public int realmGet$tripCount();
    public void realmSet$tripCount(int value);
}
