package com.zennevel.drivekit.trip;

import android.graphics.Color;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.joda.time.DateTime;

/**
 * A trip record stored through Realm and filled from JSON via Gson. Time is kept twice, as a Date
 * and as epoch millis. The setters keep the pair in step, and the getters fill whichever half is
 * missing from the other. Miles, duration, event counts and the map route are computed on read,
 * not taken from their fields.
 */
public class Trip extends RealmObject {

    /**
     * Kilometres-to-miles factor; 100 km gives about 62.14 miles.
     */
    private final static float KM_TO_MILES = 0.6213712f;

    @Expose
    @SerializedName("id")
    private String serverTripId;

    @Expose
    @SerializedName("deleted_state")
    private String deleted_state = "";

    @PrimaryKey
    private int deviceTripId;

    private String name;

    /**
     * Defaults to 1, matching TripBuilder's default state.
     */
    private int state = TripState.CREATED;

    @Expose
    @SerializedName("start_time")
    private Date startTime;

    // Start time of the trip in milli-seconds since EPOCH
    private long startTimeMillis;

    @Expose
    @SerializedName("end_time")
    private Date endTime;

    // End time of the trip in milli-seconds since EPOCH
    private long endTimeMillis;

    @Expose
    @SerializedName("distance")
    private float distanceInKilometers;

    @Expose
    @SerializedName("score")
    private float score;

    @Expose
    @SerializedName("simplified_geometry")
    private String simplifiedGeometry;

    @Expose
    @SerializedName("messages")
    private List<TripMessage> tripMessages = new ArrayList<>();

    @Expose
    @SerializedName("event_based_messages")
    private ArrayList<EventBasedMessage> eventBasedMessages;

    /**
     * Kept apart from eventBasedMessages: that list receives the JSON, while this one is the
     * Realm-managed list. Nothing in this class copies one into the other.
     */
    private RealmList<EventBasedMessage> dbEventBasedMessages = new RealmList<>();

    @Expose
    @SerializedName("score_based_message")
    private ScoreBasedMessage scoreBasedMessage;

    /**
     * Separate from scoreBasedMessage, which receives the JSON; nothing in this class copies
     * between them.
     */
    private ScoreBasedMessage dbScoreBasedMessages;

    private String route;

    private String startAddress;

    private String endAddress;

    private ArrayList<LatLng> tripLocations = new ArrayList<>();

    private float distanceInMiles;

    /**
     * These counts, mapRoute and durationMillis are set by the constructor, but their getters
     * compute fresh values instead of reading them.
     */
    private int speedEventCount;

    private int brakingEventCount;

    private int accelerationEventCount;

    private PolylineOptions mapRoute;

    private long durationMillis;

    /**
     * Don't call this constructor empty, use TripBuilder to create trips
     */
    @Deprecated
    public Trip() {}

    /**
     * Don't call this constructor, use TripBuilder to create trips
     */
    @Deprecated
    public Trip(int deviceTripId, String name, int state, Date startTime, long startTimeMillis,
                       Date endTime, long endTimeMillis, String serverTripId, float distanceInKilometers,
                       float score, String simplifiedGeometry, List<TripMessage> tripMessages,
                String route, String startAddress, String endAddress, ArrayList<LatLng> tripLocations,
                float distanceInMiles, int speedEventCount, int brakingEventCount, int accelerationEventCount,
                PolylineOptions mapRoute, long durationMillis, ArrayList<EventBasedMessage> eventBasedMessages,
                        ScoreBasedMessage scoreBasedMessage) {
        // Lists and the location array are stored by reference, not copied.
        this.deviceTripId       = deviceTripId;
        this.name               = name;
        this.state              = state;
        this.startTime          = startTime;
        this.startTimeMillis    = startTimeMillis;
        this.endTime            = endTime;
        this.endTimeMillis      = endTimeMillis;
        this.serverTripId       = serverTripId;
        this.distanceInKilometers = distanceInKilometers;
        this.score              = score;
        this.simplifiedGeometry = simplifiedGeometry;
        this.tripMessages       = tripMessages;
        this.route              = route;
        this.startAddress       = startAddress;
        this.endAddress         = endAddress;
        this.tripLocations      = tripLocations;
        this.distanceInMiles    = distanceInMiles;
        this.speedEventCount    = speedEventCount;
        this.brakingEventCount  = brakingEventCount;
        this.accelerationEventCount = accelerationEventCount;
        this.mapRoute           = mapRoute;
        this.durationMillis     = durationMillis;
        this.eventBasedMessages = eventBasedMessages;
        this.scoreBasedMessage  = scoreBasedMessage;
    }

    /**
     * Gets the ID for a trip generated by the client device db.
     *
     * @return the client device db trip ID.
     */
    public int getDeviceTripId() {
        return deviceTripId;
    }

    /**
     * Sets the ID for a trip generated by the client device db.
     *
     * @param deviceTripId the client device db trip ID.
     */
    public void setDeviceTripId(int deviceTripId) {
        this.deviceTripId = deviceTripId;
    }

    /**
     * Gets the name for a trip.
     *
     * @return the trip name.
     */
    public String getName() {
        return name;
    }

    /**
     * Sets the name for a trip.
     *
     * @param name the trip name.
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * Gets the state for a trip.
     *
     * @return the trip state.
     */
    public int getState() {
        return state;
    }

    /**
     * Sets the state for a trip.
     *
     * @param state the trip state.
     */
    public void setState(int state) {
        this.state  = state;
    }

    /**
     * Gets the start time for a trip.
     *
     * @return the trip start time in milli-seconds since EPOCH.
     */
    public long getStartTimeMillis() {
        // Zero means unset, so fall back to the Date and cache the result. If startTime is also
        // null, the NullPointerException is swallowed and 0 is returned. A trip starting exactly
        // at epoch 0 therefore looks the same as one with no start time.
        if (startTimeMillis == 0) {
            try {
                startTimeMillis = startTime.getTime();
            } catch (Exception e) {

            }
        }
        return startTimeMillis;
    }

    /**
     * Sets the start time for a trip.
     *
     * @param startTimeMillis the trip start time in milli-seconds since EPOCH.
     */
    public void setStartTimeMillis(long startTimeMillis) {
        this.startTimeMillis = startTimeMillis;
        try {
            // Goes through setStartTime so the Date and millis stay paired; that call writes the
            // same millis back.
            setStartTime(new DateTime(startTimeMillis).toDate());

        } catch (Exception e) {

        }
    }

    /**
     * Gets the start time for a trip.
     *
     * @return the trip start time as a Date.
     */
    public Date getStartTime() {
        // Derive the Date from the millis on first read. With millis still 0 this gives the epoch.
        if (startTime == null) {
            try {
                startTime = new DateTime(startTimeMillis).toDate();
            } catch (Exception e) {

            }
        }
        // Returns a new Date, so callers cannot change the stored start time by mutating the
        // result.
        return new DateTime(startTime).toDate();
    }

    /**
     * Sets the start time for a trip.
     *
     * @param startTime the trip start time in the dateTime object.
     */
    public void setStartTime(Date startTime) {
        // A null Date clears the Date but keeps the previous millis, so getStartTimeMillis still
        // reports the old time.
        if (startTime != null)
            startTimeMillis = startTime.getTime();
        this.startTime = startTime;
    }

    /**
     * Gets the end time for a trip.
     *
     * @return the trip end time in milli-seconds since EPOCH.
     */
    public long getEndTimeMillis() {
        // Unlike the start time, the value read from endTime is returned without being cached in
        // endTimeMillis.
        if (endTimeMillis == 0) {
            try {
                return endTime.getTime();
            } catch (Exception e) {

            }
        }
        return endTimeMillis;
    }

    /**
     * Sets the end time for a trip.
     *
     * @param endTimeMillis the trip end time in milli-seconds since EPOCH.
     */
    public void setEndTimeMillis(long endTimeMillis) {
        this.endTimeMillis = endTimeMillis;
        try {
            setEndTime(new DateTime(endTimeMillis).toDate());
        } catch (Exception e) {

        }
    }

    /**
     * Gets the trip end time.
     *
     * @return the trip end time as a Date.
     */
    public Date getEndTime() {
        if (endTime == null) {
            try {
                endTime = new DateTime(endTimeMillis).toDate();
            } catch (Exception e) {

            }
        }
        // Returns the stored Date itself, not a copy. Mutating it changes the end time without
        // updating endTimeMillis.
        return endTime;
    }

    /**
     * Sets the trip end time.
     *
     * @param endTime the trip end time in the dateTime object.
     */
    public void setEndTime(Date endTime) {
        // A null Date clears the Date but keeps the previous millis, so getEndTimeMillis still
        // reports the old time.
        if (endTime != null)
            endTimeMillis = endTime.getTime();
        this.endTime = endTime;
    }

    /**
     * Gets the trip duration.
     *
     * @return the trip duration in milli-seconds.
     */
    public long getDurationMillis() {
        // Computed from the two timestamps; the durationMillis field is not read. For example,
        // start 1,000 and end 61,000 give 60,000 ms. An unset end time (0) gives a negative
        // result.
        return getEndTimeMillis() - getStartTimeMillis();
    }

    /**
     * Gets the server generated ID for a trip.
     *
     * @return the trip server ID.
     */
    public String getServerTripId() {
        return serverTripId;
    }

    /**
     * Sets the server generated ID for a trip.
     *
     * @param serverTripId the trip server ID.
     */
    public void setServerTripId(String serverTripId) {
        this.serverTripId = serverTripId;
    }

    /**
     * Gets the trip distance in kilometers.
     *
     * @return the trip distance in kilometers.
     */
    public float getDistanceInKilometers() {
        return distanceInKilometers;
    }

    /**
     * Sets the trip distance in kilometers.
     *
     * @param distanceInKilometers the trip distance in kilometers.
     */
    public void setDistanceInKilometers(float distanceInKilometers) {
        this.distanceInKilometers = distanceInKilometers;
    }

    /**
     * Gets the trip distance in miles.
     *
     * @return the trip distance in miles.
     */
    public float getDistanceInMiles() {
        // Always derived from kilometres; the distanceInMiles field is never read. For example, 10
        // km gives about 6.2137 miles.
        return KM_TO_MILES * distanceInKilometers;
    }

    /**
     * Gets the score for a trip.
     *
     * @return the trip score.
     */
    public float getScore() {
        return score;
    }

    /**
     * Sets the score for a trip.
     *
     * @param score the trip score.
     */
    public void setScore(float score) {
        this.score = score;
    }

    /**
     * Gets the list of messages for a trip.
     * @return the list of trip messages.
     */
    public List<TripMessage> getTripMessages() {
        // A null list yields a fresh empty list that is not stored, so items added to the returned
        // list are lost.
        return tripMessages == null ? new ArrayList<TripMessage>() : tripMessages;
    }

    /**
     * Sets the list of messages for a trip.
     * @param tripMessages the list of trip messages.
     */
    public void setTripMessages(List<TripMessage> tripMessages) {
        this.tripMessages = tripMessages;
    }

    /**
     * Gets the list of event-based messages for a trip.
     * @return the list of event-based messages.
     */
    public ArrayList<EventBasedMessage> getEventBasedMessages() {
        // Unlike getTripMessages, the replacement empty list is stored here, so additions through
        // the returned list are kept.
        if (eventBasedMessages == null)
            eventBasedMessages = new ArrayList<>();
        return eventBasedMessages;
    }

    /**
     * Sets the list of event-based messages for a trip.
     * @param eventBasedMessages the list of event-based messages.
     */
    public void setEventBasedMessages(ArrayList<EventBasedMessage> eventBasedMessages) {
        this.eventBasedMessages = eventBasedMessages;
    }

    /**
     * Gets the list of DB event-based messages for a trip.
     * @return the list of DB event-based messages.
     */
    public RealmList<EventBasedMessage> getDbEventBasedMessages() {
        if (dbEventBasedMessages == null)
            dbEventBasedMessages = new RealmList<>();
        return dbEventBasedMessages;
    }

    /**
     * Sets the list of DB event-based messages for a trip.
     * @param dbEventBasedMessages the list of event-based messages.
     */
    public void setDbEventBasedMessages(RealmList<EventBasedMessage> dbEventBasedMessages) {
        this.dbEventBasedMessages = dbEventBasedMessages;
    }

    /**
     * Gets the score-based message for a trip.
     * @return the trip score-based message.
     */
    public ScoreBasedMessage getScoreBasedMessage() {
        // Stores a builder default on first read so callers never receive null.
        if (scoreBasedMessage == null)
            scoreBasedMessage = new ScoreBasedMessageBuilder().build();
        return scoreBasedMessage;
    }

    /**
     * Sets the score-based message for a trip.
     * @param scoreBasedMessage the trip score-based message.
     */
    public void setScoreBasedMessage(ScoreBasedMessage scoreBasedMessage) {
        this.scoreBasedMessage = scoreBasedMessage;
    }

    /**
     * Gets the DB score-based message for a trip.
     * @return the trip score-based message.
     */
    public ScoreBasedMessage getDbScoreBasedMessages() {
        if (dbScoreBasedMessages == null)
            dbScoreBasedMessages = new ScoreBasedMessageBuilder().build();
        return dbScoreBasedMessages;
    }

    /**
     * Sets the DB score-based message of a trip.
     * @param dbScoreBasedMessages the score-based message of the trip.
     */
    public void setDbScoreBasedMessages(ScoreBasedMessage dbScoreBasedMessages) {
        this.dbScoreBasedMessages = dbScoreBasedMessages;
    }

    public String getDeleted_state() {
        return deleted_state;
    }

    public void setDeleted_state(String deleted_state) {
        this.deleted_state = deleted_state;
    }

    /**
     * Gets the simplified geometry of a trip.
     *
     * @return the trip geometry string.
     */
    public String getSimplifiedGeometry() {
        return simplifiedGeometry;
    }

    /**
     * Sets the simplified geometry of a trip.
     *
     * @param simplifiedGeometry the trip geometry string.
     */
    public void setSimplifiedGeometry(String simplifiedGeometry) {
        this.simplifiedGeometry = simplifiedGeometry;
    }

    /**
     * Gets the trip start address.
     *
     * @return start address of a trip.
     */
    public String getStartAddress() {
        return startAddress;
    }

    /**
     * Sets the trip start address.
     *
     * @param startAddress start address of a trip.
     */
    public void setStartAddress(String startAddress) {
        this.startAddress = startAddress;
    }

    /**
     * Gets the trip end address.
     *
     * @return end address of a trip.
     */
    public String getEndAddress() {
        return endAddress;
    }

    /**
     * Sets the trip end address.
     *
     * @param endAddress end address of a trip.
     */
    public void setEndAddress(String endAddress) {
        this.endAddress = endAddress;
    }

    /**
     * Sets the trip route.
     *
     * @param route trip route.
     */
    public void setRoute(String route) {
        this.route = route;
    }

    /**
     * Gets the trip route.
     *
     * @return trip route.
     */
    public String getRoute() {
        return route;
    }

    /**
     * Gets the trip route to be displayed on maps.
     *
     * @return trip route for Google maps.
     */
    public PolylineOptions getMapRoute() {
        // Built anew on every call from tripLocations; the mapRoute field is not used.
        // tripLocations must be non-null or the loop throws.
        PolylineOptions mapRoute = new PolylineOptions();
        mapRoute.color(Color.RED)
                .width(5);
        for (LatLng latlng : tripLocations) {
            mapRoute.add(latlng);
        }
        return mapRoute;
    }

    /**
     * Gets a list of latitude and longitude values for a trip.
     *
     * @return list of trip locations.
     */
    public ArrayList<LatLng> getTripLocations() {
        return tripLocations;
    }

    /**
     * Sets a list of latitude and longitude values for a trip.
     *
     * @param tripLocations list of trip locations.
     */
    public void setTripLocations(ArrayList<LatLng> tripLocations) {
        this.tripLocations = tripLocations;
    }


    public int getAccelerationEventCount() {
        // Counts are derived from the message list on every call; the stored count fields are not
        // read. Type 3 is counted here, type 4 for braking and type 1 for speed.
        return TripHelper.countNumberOfEvents(getTripMessages(), TripMessageType.ACCELERATION);
    }
    public int getBrakingEventCount() {
        return TripHelper.countNumberOfEvents(getTripMessages(), TripMessageType.BRAKING);
    }
    public int getSpeedEventCount() {
        return TripHelper.countNumberOfEvents(getTripMessages(), TripMessageType.SPEED130KPH);
    }
}
