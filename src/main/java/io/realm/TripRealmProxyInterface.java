/*
 * Declares the accessors for the seventeen Trip fields. Fifteen of them have a get and set pair;
 * dbEventBasedMessages has only a getter. The trip carries two ids, an int deviceTripId and a
 * String serverTripId. Its start and end are each stored twice, as long milliseconds and as Date.
 */
package io.realm;

import com.zennevel.drivekit.trip.EventBasedMessage;
import com.zennevel.drivekit.trip.ScoreBasedMessage;

import java.util.Date;

public interface TripRealmProxyInterface {
    public int realmGet$deviceTripId();
    public void realmSet$deviceTripId(int value);
    public String realmGet$serverTripId();
    public void realmSet$serverTripId(String value);
    public long realmGet$startTimeMillis();
    public void realmSet$startTimeMillis(long value);
    public long realmGet$endTimeMillis();
    public void realmSet$endTimeMillis(long value);
    public Date realmGet$startTime();
    public void realmSet$startTime(Date value);
    public Date realmGet$endTime();
    public void realmSet$endTime(Date value);
    public float realmGet$distanceInKilometers();
    public void realmSet$distanceInKilometers(float value);
    public int realmGet$state();
    public void realmSet$state(int value);
    public float realmGet$score();
    public void realmSet$score(float value);
    public String realmGet$startAddress();
    public void realmSet$startAddress(String value);
    public String realmGet$endAddress();
    public void realmSet$endAddress(String value);
    /**
     * Two separate fields refer to a ScoreBasedMessage object, dbScoreBasedMessages here and
     * scoreBasedMessage at the end. Both are single objects despite the plural name on this one.
     */
    public ScoreBasedMessage realmGet$dbScoreBasedMessages();
    public void realmSet$dbScoreBasedMessages(ScoreBasedMessage value);
    /**
     * The only list field, and the only field with a getter but no setter in this interface. Its
     * elements are EventBasedMessage objects.
     */
    public RealmList<EventBasedMessage>
            realmGet$dbEventBasedMessages();
    public String realmGet$name();
    public void realmSet$name(String value);
    public String realmGet$deleted_state();
    public void realmSet$deleted_state(String value);
    public String realmGet$simplifiedGeometry();
    public void realmSet$simplifiedGeometry(String value);
    public ScoreBasedMessage realmGet$scoreBasedMessage();
    public void realmSet$scoreBasedMessage(ScoreBasedMessage value);
}
