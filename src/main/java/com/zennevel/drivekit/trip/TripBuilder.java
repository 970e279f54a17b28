/*
 * Gathers a trip's field values through chained setters, each returning the same builder, and
 * passes them all at once to Trip's many-argument constructor in createTrip. Start and end times
 * are kept both as a Date and as epoch milliseconds, and each time setter fills both forms, so
 * whichever form was set last wins. Unset values default to an empty trip: CREATED state, zero
 * times and distances, and empty message, location and event lists. The lists are handed to the
 * Trip as the same objects, so trips created by one builder share them.
 */
package com.zennevel.drivekit.trip;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.joda.time.DateTime;

public class TripBuilder {

    private int deviceTripId                = 0;
    private String name                     = null;
    /**
     * Matches the default state a Trip field gets when no builder is used.
     */
    private int state                       = TripState.CREATED;
    private Date startTime                  = null;
    private long startTimeMillis            = 0;
    private Date endTime                    = null;
    private long endTimeMillis              = 0;
    private String serverTripId             = null;
    private float distanceInKilometers      = 0f;
    private float score                     = 0f;
    private String simplifiedGeometry       = null;
    /**
     * Becomes the trip's message list, from which Trip counts acceleration, braking and speed
     * events on demand.
     */
    private List<TripMessage> messageList = new ArrayList<>();
    private String route                    = null;
    private String startAddress             = null;
    private String endAddress               = null;
    private ArrayList<LatLng> tripLocations = new ArrayList<>();
    private float distanceInMiles           = 0f;
    private int speedEventCount             = 0;
    private int brakingEventCount           = 0;
    private int accelerationEventCount      = 0;
    private PolylineOptions mapRoute        = null;
    private long durationMillis             = 0L;
    private ArrayList<EventBasedMessage> eventBasedMessages = new ArrayList<>();
    private ScoreBasedMessage scoreBasedMessage;

    public TripBuilder setDeviceTripId(int deviceTripId) {
        this.deviceTripId = deviceTripId;
        return this;
    }

    public TripBuilder setName(String name) {
        this.name = name;
        return this;
    }

    public TripBuilder setState(int stateType) {
        this.state = stateType;
        return this;
    }

    public TripBuilder setStartTime(Date startTime) {
        this.startTime = startTime;
        // A null Date makes getTime throw, and the exception is swallowed, so startTimeMillis
        // keeps its previous value (0 unless set earlier).
        try {
            startTimeMillis = startTime.getTime();
        } catch (Exception e) {

        }
        return this;
    }

    public TripBuilder setStartTimeMillis(long startTimeMillis) {
        this.startTimeMillis = startTimeMillis;
        try {
            // Joda turns the epoch milliseconds into a Date for the same instant, keeping both
            // start forms in step.
            this.startTime = new DateTime(startTimeMillis).toDate();
        } catch (Exception e) {

        }
        return this;
    }

    public TripBuilder setEndTime(Date endTime) {
        // As with the start time, a null endTime leaves endTimeMillis unchanged because the
        // exception from getTime is swallowed.
        this.endTime = endTime; try {
            endTimeMillis = endTime.getTime();
        } catch (Exception e) {

        }
        return this;
    }

    public TripBuilder setEndTimeMillis(long endTimeMillis) {
        this.endTimeMillis = endTimeMillis;
        try {
            this.endTime = new DateTime(endTimeMillis).toDate();

        } catch (Exception e) {

        }
        return this;
    }

    public TripBuilder setServerTripId(String serverTripId) {
        this.serverTripId = serverTripId;
        return this;
    }

    /**
     * Trip derives miles from this value by multiplying by 0.6213712, so 10 km reads as about 6.21
     * miles.
     */
    public TripBuilder setDistanceInKilometers(float distanceInKilometers) {
        this.distanceInKilometers = distanceInKilometers;
        return this;
    }

    public TripBuilder setScore(float score) {
        this.score = score;
        return this;
    }

    public TripBuilder setSimplifiedGeometry(String simplifiedGeometry) {
        this.simplifiedGeometry = simplifiedGeometry;
        return this;
    }

    /**
     * A null list is tolerated, because Trip.getTripMessages returns a fresh empty list in its
     * place.
     */
    public TripBuilder setMessageList(List<TripMessage> messageList) {
        this.messageList = messageList;
        return this;
    }

    public TripBuilder setRoute(String route) {
        this.route = route;
        return this;
    }

    public TripBuilder setStartAddress(String startAddress) {
        this.startAddress = startAddress;
        return this;
    }

    public TripBuilder setEndAddress(String endAddress) {
        this.endAddress = endAddress;
        return this;
    }

    /**
     * Trip.getMapRoute loops over this list to build a red polyline 5 wide, so pass an empty list
     * rather than null.
     */
    public TripBuilder setTripLocations(ArrayList<LatLng> tripLocations) {
        this.tripLocations = tripLocations;
        return this;
    }

    public TripBuilder setDistanceInMiles(float distanceInMiles) {
        this.distanceInMiles = distanceInMiles;
        return this;
    }

    public TripBuilder setSpeedEventCount(int speedEventCount) {
        this.speedEventCount = speedEventCount;
        return this;
    }

    public TripBuilder setBrakingEventCount(int brakingEventCount) {
        this.brakingEventCount = brakingEventCount;
        return this;
    }

    public TripBuilder setAccelerationEventCount(int accelerationEventCount) {
        this.accelerationEventCount = accelerationEventCount;
        return this;
    }

    public TripBuilder setMapRoute(PolylineOptions mapRoute) {
        this.mapRoute = mapRoute;
        return this;
    }

    /**
     * Trip.getDurationMillis recomputes end minus start, e.g. start 1000 and end 61000 give 60000.
     */
    public TripBuilder setDurationMillis(long durationMillis) {
        this.durationMillis = durationMillis;
        return this;
    }

    public TripBuilder setEventBasedMessages(ArrayList<EventBasedMessage> eventBasedMessages) {
        this.eventBasedMessages = eventBasedMessages;
        return this;
    }

    /**
     * When left unset, Trip.getScoreBasedMessage substitutes a default built by
     * ScoreBasedMessageBuilder.
     */
    public TripBuilder setScoreBasedMessage(ScoreBasedMessage scoreBasedMessage) {
        this.scoreBasedMessage = scoreBasedMessage;
        return this;
    }

    /**
     * Arguments must follow the Trip constructor's parameter order exactly; neighbours of the same
     * type, such as the two Dates, the two longs or the address strings, would still compile if
     * swapped.
     */
    public Trip createTrip() {
        return new Trip(
                deviceTripId,
                name,
                state,
                startTime,
                startTimeMillis,
                endTime,
                endTimeMillis,
                serverTripId,
                distanceInKilometers,
                score,
                simplifiedGeometry,
                messageList,
                route,
                startAddress,
                endAddress,
                tripLocations,
                distanceInMiles,
                speedEventCount,
                brakingEventCount,
                accelerationEventCount,
                mapRoute,
                durationMillis,
                eventBasedMessages,
                scoreBasedMessage
        );
    }
}
