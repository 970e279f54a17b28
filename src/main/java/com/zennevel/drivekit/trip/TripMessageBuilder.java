package com.zennevel.drivekit.trip;

import java.util.Date;

import org.joda.time.DateTime;

/**
 * Provides a builder for building trip messages.
 */

public class TripMessageBuilder {

  private int id;
  private String serverTripId = null;
  private Date date = null;
  private long timeMillis = 0;
  private String typeString = null;
  private int messageType = 0;
  private String address = null;
  private double longitude = 0.0;
  private double latitude = 0.0;

  /**
   * Sets the individual trip message ID.
   * @param id The trip message Id.
   * @return A trip message builder.
   */
  public TripMessageBuilder setId(int id) { this.id = id; return this; }
  /**
   * Sets the trip ID related to this trip message.
   * @param id The trip Id.
   * @return A trip message builder.
   */
  public TripMessageBuilder setServerTripId(String id) { this.serverTripId = id; return this; }

  /**
   * Sets the date on which this trip message happened.
   * @param date The date of the event.
   * @return A trip message builder.
   */
  public TripMessageBuilder setDate(Date date) {
    // With a null date, getTime throws and is swallowed, so timeMillis keeps its previous value.
    this.date = date;
    try { timeMillis = date.getTime(); } catch (Exception ex) {}
    return this;
  }

  /**
   * setDate and setTimeMillis overwrite each other. Whichever is called last decides both values.
   */
  public TripMessageBuilder setTimeMillis(long timeMillis) {
    this.timeMillis = timeMillis;
    try { date = new DateTime(timeMillis).toDate(); } catch (Exception ex) {}
    return this;
  }

  /**
   * Sets the type of this trip message
   * @param typeString The type of this trip message
   * @return A trip message builder.
   */
  public TripMessageBuilder setTypeString(String typeString) { this.typeString = typeString; return this; }

  /**
   * Sets the message type of the trip message.
   * @param messageType The message type of the trip message.
   * @return A trip message builder.
   */
  public TripMessageBuilder setMessageType(int messageType) { this.messageType = messageType; return this; }

  /**
   * Sets the address which the trip message occurred at.
   * @param address The address of the event that caused the trip message to be created.
   * @return A trip message builder.
   */
  public TripMessageBuilder setAddress(String address) { this.address = address; return this; }

  /**
   * Sets the longitude of the event that occurred.
   * @param longitude The longitude.
   * @return A trip message builder.
   */
  public TripMessageBuilder setLongitude(double longitude) { this.longitude = longitude; return this; }

  /**
   * Sets the latitude of the event that occurred.
   * @param latitude The latitude.
   * @return A trip message builder.
   */
  public TripMessageBuilder setLatitude(double latitude) { this.latitude = latitude; return this; }

  /**
   * Creates a trip message.
   * @return The created trip message.
   */
  public TripMessage createTripMessage() {
    // Passes date and timeMillis as they are. Only the order of setDate and setTimeMillis calls
    // decides whether they agree.
    return new TripMessage(id, serverTripId, date, timeMillis, typeString, messageType, address, longitude, latitude);
  }
}
