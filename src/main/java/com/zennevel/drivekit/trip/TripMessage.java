/*
 * Stores one event recorded during a trip, with its position, type and time, as a Realm record,
 * and maps four of its fields for Gson. The time is held twice, as a Date and as epoch
 * milliseconds, and the code keeps the two aligned: each setter for one also writes the other, and
 * each getter fills its value from the other while its own is still unset. Exceptions raised
 * during that copying are swallowed, so a missing value stays missing instead of throwing.
 */
package com.zennevel.drivekit.trip;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import io.realm.RealmObject;
import io.realm.TripMessageRealmProxyInterface;
import io.realm.annotations.PrimaryKey;

import java.util.Date;

import org.joda.time.DateTime;

/**
 *
 * A TripMessage object describes events that occurred during the trip.
 *
 */

public class TripMessage extends RealmObject implements TripMessageRealmProxyInterface {

  @PrimaryKey
  private int id;
  @Expose @SerializedName("type") private String typeString;
  @Expose @SerializedName("lng") private double longitude;
  @Expose @SerializedName("lat") private double latitude;
  @Expose @SerializedName("time") private Date date;
  /**
   * Same instant as date, in epoch milliseconds; getTimeMillis treats 0 as unset.
   */
  private long timeMillis;
  /**
   * Client-side integer type, of the kind TripMessageType.getFlag returns for a typeString.
   */
  private int messageType;
  private String address;
  private String serverTripId;

  /**
   * Realm needs a public no-argument constructor.
   */
  @Deprecated
  public TripMessage() {}

  /**
   * Leaves date null; the first getDate call derives it from timeMillis.
   */
  @Deprecated
  public TripMessage( long timeMillis, int messageType, double longitude, double latitude ) {
    this.timeMillis = timeMillis;
    this.messageType = messageType;
    this.longitude = longitude;
    this.latitude = latitude;
  }

  @Deprecated
  public TripMessage(int id, String serverTripId, Date date, long timeMillis,
                     String typeString, int messageType, String address,
                     double longitude, double latitude ) {
    // Stores date and timeMillis as given without checking them against each other, so the two can
    // disagree until one of the setters runs.
    this.id = id;
    this.serverTripId = serverTripId;
    this.date = date;
    this.timeMillis = timeMillis;
    this.typeString = typeString;
    this.messageType = messageType;
    this.address = address;
    this.longitude = longitude;
    this.latitude = latitude;
  }

  public int getId() { return realmGet$id(); }
  public String getServerTripId() { return realmGet$serverTripId(); }
  public Date getDate() {
    // Lazily fills date from timeMillis; while timeMillis is still 0, this stores the epoch
    // instant rather than leaving null.
    if (realmGet$date() == null) {
      try { realmSet$date(new DateTime(realmGet$timeMillis()).toDate()); } catch (Exception ex) {}
    }
    return realmGet$date(); // this may be null, rather than throw at this level
  }

  public long getTimeMillis() {
    // Zero means unset, so the value is copied from date, for example a date 1500 ms after the
    // epoch yields 1500, which is then kept; if date is null, the NullPointerException is caught
    // and 0 is returned.
    if (realmGet$timeMillis() == 0) {
      try { realmSet$timeMillis(realmGet$date().getTime()); } catch (Exception ex) {}
    }
    return realmGet$timeMillis();
  }

  public String getTypeString() { return realmGet$typeString(); }
  public String getAddress() { return realmGet$address(); }
  public double getLongitude() { return realmGet$longitude(); }
  public double getLatitude() { return realmGet$latitude(); }
  public int getMessageType() { return realmGet$messageType(); }

  public void setId(int id ) { realmSet$id(id); }
  public void setServerTripId(String serverTripId) { realmSet$serverTripId(serverTripId); }

  public void setDate( Date date ) {
    realmSet$date(date);
    // A null date leaves timeMillis at its previous value, because getTime throws and the
    // exception is caught.
    try { realmSet$timeMillis(date.getTime()); } catch (Exception ex) {}
  }

  public void setTimeMillis( long timeMillis ) {
    realmSet$timeMillis(timeMillis);
    // Keeps date in step; after setTimeMillis(0) the date becomes the epoch instant, while
    // getTimeMillis still treats 0 as unset.
    try { realmSet$date(new DateTime(timeMillis).toDate()); } catch (Exception ex) {}
  }

  public void setTypeString(String typeString) { realmSet$typeString(typeString); }
  public void setMessageType(int messageType ) { realmSet$messageType(messageType); }
  public void setAddress(String address ) { realmSet$address(address); }
  public void setLongitude(double longitude) { realmSet$longitude(longitude); }
  public void setLatitude(double latitude) { realmSet$latitude(latitude); }

  @Override public String realmGet$address() { return address; }
  @Override public Date realmGet$date() { return date; }
  @Override public int realmGet$id() { return id; }
  @Override public double realmGet$latitude() { return latitude; }
  @Override public double realmGet$longitude() { return longitude; }
  @Override public int realmGet$messageType() { return messageType; }
  @Override public String realmGet$serverTripId() { return serverTripId; }
  @Override public long realmGet$timeMillis() { return timeMillis; }
  @Override public String realmGet$typeString() { return typeString; }

  @Override public void realmSet$address(String address) { this.address = address; }
  @Override public void realmSet$date(Date date) { this.date = date; }
  @Override public void realmSet$id(int id) { this.id = id; }
  @Override public void realmSet$latitude(double latitude) { this.latitude = latitude; }
  @Override public void realmSet$longitude(double longitude) { this.longitude = longitude; }
  @Override public void realmSet$messageType(int messageType) { this.messageType = messageType; }
  @Override public void realmSet$serverTripId(String serverTripId) { this.serverTripId = serverTripId; }
  @Override public void realmSet$timeMillis(long timeMillis) { this.timeMillis = timeMillis; }
  @Override public void realmSet$typeString(String typeString) { this.typeString = typeString; }
}
