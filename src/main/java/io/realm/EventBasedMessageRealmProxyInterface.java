/*
 * Declares the get and set pair for each of the ten EventBasedMessage fields. Each pair uses the
 * field's own type: int for variant and severity, Date for startTime and endTime, and String for
 * the rest.
 */
package io.realm;

import java.util.Date;

public interface EventBasedMessageRealmProxyInterface {
    public int realmGet$variant();
    public void realmSet$variant(int value);
    public int realmGet$severity();
    public void realmSet$severity(int value);
    public Date realmGet$startTime();
    public void realmSet$startTime(Date value);
    public Date realmGet$endTime();
    public void realmSet$endTime(Date value);
    public String realmGet$title();
    public void realmSet$title(String value);
    public String realmGet$address();
    public void realmSet$address(String value);
    public String realmGet$text();
    public void realmSet$text(String value);
    public String realmGet$geometry();
    public void realmSet$geometry(String value);
    public String realmGet$code();
    public void realmSet$code(String value);
    public String realmGet$severity_band();
    public void realmSet$severity_band(String value);
}
