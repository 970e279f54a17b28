/*
 * Declares get and set pairs for the five ProfileHistory fields: score and distance as float,
 * profile_end_date as Date, id as int and distance_units as String.
 */
package io.realm;

import java.util.Date;

public interface ProfileHistoryRealmProxyInterface {
    public float realmGet$score();
    public void realmSet$score(float value);
    public float realmGet$distance();
    public void realmSet$distance(float value);
    public Date realmGet$profile_end_date();
    public void realmSet$profile_end_date(Date value);
    public int realmGet$id();
    public void realmSet$id(int value);
    public String realmGet$distance_units();
    public void realmSet$distance_units(String value);
}
