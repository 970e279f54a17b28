/*
 * Holds one recorded location fix of a trip as a Realm-persisted record, keyed by an int id and
 * tagged with a device trip id. Values come in through one of three constructors, one of which
 * copies from an Android Location, or through the setters, and they leave through the getters.
 * Every public getter and setter goes through the realmGet$ and realmSet$ accessors of the proxy
 * interface instead of touching fields directly, and those accessors here just read and write the
 * fields. The speed in kilometers per hour is computed from the stored meters-per-second speed
 * each time it is asked for.
 */
package com.zennevel.drivekit.trip;

import android.location.Location;

import com.zennevel.drivekit.Constants;

import io.realm.RealmObject;
import io.realm.TripLocationRealmProxyInterface;
import io.realm.annotations.PrimaryKey;

/**
 *
 * The TripLocation class holds a single recorded location fix of a trip.
 *
 */

public class TripLocation extends RealmObject implements TripLocationRealmProxyInterface {

  /**
   * Realm primary key, so each stored TripLocation needs a distinct id; the nine-argument and
   * Location constructors leave it at 0.
   */
  @PrimaryKey
  private int id;

  private long GPSTimeMillis;         // The epoch time stamp provided by the GPS
  private long systemTimeMillis;      // This is when the Location object is created.
  private long monoTimeMillis;

  private double longitude;           // -180 <= longitude <= +180. W is negative.
  private double latitude;            // -90  <= latitude  <=  +90. S is negative.

  private int satellitesInFix;        // number of satellites used

  private float accuracyInMeters;     // The reported accuracy of fix
  /**
   * Speed as reported by the fix; getSpeedInKPH derives its result from this value.
   */
  private float speedInMetersPerSecond;

  /**
   * Raw RMC sentence passed in by the caller; it may be null, which is also the builder's default.
   */
  private String NMEARMCString;
  /**
   * Trip this fix belongs to; the nine-argument and Location constructors leave it at 0.
   */
  private int deviceTripId;

  /**
   * Set only by the twelve-argument constructor; getSpeedInKPH does not return this field but
   * recomputes the speed from speedInMetersPerSecond.
   */
  private float speedInKPH;

  /**
   * Realm needs a public no-argument constructor to create instances when it loads records.
   */
  @Deprecated
  public TripLocation() {}

  /**
   * Constructor for TripLocation.
   * @param id TripLocation ID.
   * @param deviceTripId Trip ID.
   * @param GPSTimeMillis GPS time in milliseconds.
   * @param systemTimeMillis System time in milliseconds.
   * @param monoTimeMillis Mono time in milliseconds.
   * @param longitude The longitude of the location.
   * @param latitude The latitude of the location.
   * @param satellitesInFix The number of satellites used in the fix.
   * @param accuracyInMeters The accuracy of the reported fix, in meters.
   * @param speedInMetersPerSecond The speed of the reported fix, in meters per second.
   * @param NMEARMCString The NMEA RMC string.
   * @param speedInKPH The speed of the reported fix, in kilometers per hour.
   */
  @Deprecated
  public TripLocation(int id, int deviceTripId, long GPSTimeMillis, long systemTimeMillis, long monoTimeMillis,
                      double longitude, double latitude, int satellitesInFix,
                      float accuracyInMeters, float speedInMetersPerSecond,
                      String NMEARMCString, float speedInKPH) {
    // Copies every field, id and deviceTripId included; TripLocationBuilder.createTripLocation
    // calls this constructor and passes 0 or null for anything the caller did not set.
    this.id = id;
    this.deviceTripId = deviceTripId;
    this.GPSTimeMillis = GPSTimeMillis;
    this.systemTimeMillis = systemTimeMillis;
    this.monoTimeMillis = monoTimeMillis;
    this.longitude = longitude;
    this.latitude = latitude;
    this.satellitesInFix = satellitesInFix;
    this.accuracyInMeters = accuracyInMeters;
    this.speedInMetersPerSecond = speedInMetersPerSecond;
    this.NMEARMCString = NMEARMCString;
    this.speedInKPH = speedInKPH;
  }

  @Deprecated
  public TripLocation( long gpsTimeMillis, long systemTimeMillis, long monoTimeMillis,
                       double longitude, double latitude, int satellitesInFix,
                       float accuracyInMeters, float speedInMetersPerSecond,
                       String nmeaRMCString ) {
    // id, deviceTripId and speedInKPH keep their default of 0 here, so a caller storing several
    // such fixes must set distinct ids first.
    this.GPSTimeMillis = gpsTimeMillis;
    this.systemTimeMillis = systemTimeMillis;
    this.monoTimeMillis = monoTimeMillis;
    this.longitude = longitude;
    this.latitude = latitude;
    this.satellitesInFix = satellitesInFix;
    this.accuracyInMeters = accuracyInMeters;
    this.speedInMetersPerSecond = speedInMetersPerSecond;
    this.NMEARMCString = nmeaRMCString;
  }

  @Deprecated
  public TripLocation( Location location, long systemTimeMillis, long monoTimeMillis, int satellitesInFix, String nmeaRMCString ) {
    // Time, coordinates, accuracy and speed come from the Location, whose getTime is epoch
    // milliseconds, while satellites and the RMC text come from the parameters; a null location
    // throws NullPointerException on this first read.
    GPSTimeMillis = location.getTime();
    this.systemTimeMillis = systemTimeMillis;
    this.monoTimeMillis = monoTimeMillis;
    longitude = location.getLongitude();
    latitude = location.getLatitude();
    this.satellitesInFix = satellitesInFix;
    accuracyInMeters = location.getAccuracy();
    speedInMetersPerSecond = location.getSpeed();
    this.NMEARMCString = nmeaRMCString;
  }

  /**
   * Each getter reads through its realmGet$ accessor rather than the field.
   */
  public int getId() { return realmGet$id(); }
  public int getDeviceTripId() { return realmGet$deviceTripId(); }
  public long getGPSTimeMillis() { return realmGet$GPSTimeMillis(); }
  public long getSystemTimeMillis() { return realmGet$systemTimeMillis(); }
  public long getMonoTimeMillis() { return realmGet$monoTimeMillis(); }
  public double getLongitude() { return realmGet$longitude(); }
  public double getLatitude() { return realmGet$latitude(); }
  public int getSatellitesInFix() { return realmGet$satellitesInFix(); }
  public float getAccuracyInMeters() { return realmGet$accuracyInMeters(); }
  public float getSpeedInMetersPerSecond() { return realmGet$speedInMetersPerSecond(); }

  /**
   * Computed on each call from the meters-per-second speed times the multiplier in Constants, so
   * setting the meters-per-second speed also changes this result, and a speed of 0 gives 0.
   */
  public float getSpeedInKPH() { return realmGet$speedInMetersPerSecond()*Constants.METERS_PER_SECOND_TO_KPH_MULTIPLIER; }
  public String getNMEARMCString() { return realmGet$NMEARMCString(); }

  /**
   * Setters write through realmSet$ accessors; there is no setter for the kilometers-per-hour
   * speed, which follows from setSpeedInMetersPerSecond.
   */
  public void setId(int id) { realmSet$id(id); }
  public void setDeviceTripId(int deviceTripId) { realmSet$deviceTripId(deviceTripId); }
  public void setGPSTimeMillis(long GPSTimeMillis) { realmSet$GPSTimeMillis(GPSTimeMillis); }
  public void setSystemTimeMillis(long systemTimeMillis) { realmSet$systemTimeMillis(systemTimeMillis); }
  public void setMonoTimeMillis(long monoTimeMillis) { realmSet$monoTimeMillis(monoTimeMillis); }
  public void setLongitude(double longitude) { realmSet$longitude(longitude); }
  public void setLatitude(double latitude) { realmSet$latitude(latitude); }
  public void setSatellitesInFix(int satellitesInFix) { realmSet$satellitesInFix(satellitesInFix); }
  public void setAccuracyInMeters(float accuracyInMeters) { realmSet$accuracyInMeters(accuracyInMeters); }
  public void setSpeedInMetersPerSecond(float speedInMetersPerSecond) { realmSet$speedInMetersPerSecond(speedInMetersPerSecond); }
  public void setNMEARMCString( String NMEARMCString ) { realmSet$NMEARMCString(NMEARMCString); }

  /**
   * After construction, these accessors are the only members that read or write the fields, and
   * none exists for speedInKPH.
   */
  @Override public long realmGet$GPSTimeMillis() { return GPSTimeMillis; }
  @Override public String realmGet$NMEARMCString() { return NMEARMCString; }
  @Override public float realmGet$accuracyInMeters() { return accuracyInMeters; }
  @Override public int realmGet$deviceTripId() { return deviceTripId; }
  @Override public int realmGet$id() { return id; }
  @Override public double realmGet$latitude() { return latitude; }
  @Override public double realmGet$longitude() { return longitude; }
  @Override public long realmGet$monoTimeMillis() { return monoTimeMillis; }
  @Override public int realmGet$satellitesInFix() { return satellitesInFix; }
  @Override public float realmGet$speedInMetersPerSecond() { return speedInMetersPerSecond; }
  @Override public long realmGet$systemTimeMillis() { return systemTimeMillis; }

  @Override public void realmSet$GPSTimeMillis(long GPSTimeMillis) { this.GPSTimeMillis = GPSTimeMillis; }
  @Override public void realmSet$NMEARMCString(String NMEARMCString) { this.NMEARMCString = NMEARMCString; }
  @Override public void realmSet$accuracyInMeters(float accuracyInMeters) { this.accuracyInMeters = accuracyInMeters; }
  @Override public void realmSet$deviceTripId(int deviceTripId) { this.deviceTripId = deviceTripId; }
  @Override public void realmSet$id(int id) { this.id = id; }
  @Override public void realmSet$latitude(double latitude) { this.latitude = latitude; }
  @Override public void realmSet$longitude(double longitude) { this.longitude = longitude; }
  @Override public void realmSet$monoTimeMillis(long monoTimeMillis) { this.monoTimeMillis = monoTimeMillis; }
  @Override public void realmSet$satellitesInFix(int satellitesInFix) { this.satellitesInFix = satellitesInFix; }
  @Override public void realmSet$speedInMetersPerSecond(float speedInMetersPerSecond) { this.speedInMetersPerSecond = speedInMetersPerSecond; }
  @Override public void realmSet$systemTimeMillis(long systemTimeMillis) { this.systemTimeMillis = systemTimeMillis; }
}
