/*
 * Declares get and set pairs for the five ProfileRank fields. value is a String, alongside type
 * and customerGroup; date is a Date and id is an int.
 */
package io.realm;

import java.util.Date;

public interface ProfileRankRealmProxyInterface {
    public String realmGet$type();
    public void realmSet$type(String value);
    public String realmGet$customerGroup();
    public void realmSet$customerGroup(String value);
    public Date realmGet$date();
    public void realmSet$date(Date value);
    public String realmGet$value();
    public void realmSet$value(String value);
    public int realmGet$id();
    public void realmSet$id(int value);
}
