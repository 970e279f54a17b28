package com.zennevel.drivekit.trip;

/**
 * Collects values for a TripLocation and hands them to the full constructor. Fields never set stay
 * at 0, 0.0 or null, so a location built without coordinates sits at latitude 0, longitude 0.
 */
public class TripLocationBuilder {

  private int id;
  private int deviceTripId;
  private long gpsTimeMillis;
  private long systemTimeMillis;
  private long monoTimeMillis;
  private double longitude;
  private double latitude;
  private int satellitesInFix = 0;
  private float accuracyInMeters = 0.0f;
  private float speedInMetersPerSecond = 0.0f;
  private String nmearmcString = null;

  /**
   * Passed on to the constructor, but TripLocation.getSpeedInKPH derives its result from the m/s
   * speed. A value set here does not change what that getter returns.
   */
  private float speedInKPH = 0.0f;

  /**
   * Sets the individual TripLocation ID.
   * @param id The trip location Id.
   * @return A trip location builder.
   */
  public TripLocationBuilder setId(int id) { this.id = id; return this; }

  /**
   * Sets the trip ID of this TripLocation.
   * @param deviceTripId The trip ID.
   * @return A trip location builder.
   */
  public TripLocationBuilder setDeviceTripId(int deviceTripId) { this.deviceTripId = deviceTripId; return this; }

  /**
   * Sets the GPS time in milliseconds.
   * @param gpsTimeMillis The GPS time in milliseconds.
   * @return A trip location builder.
   */
  public TripLocationBuilder setGPSTimeMillis(long gpsTimeMillis) { this.gpsTimeMillis = gpsTimeMillis; return this; }

  /**
   * Sets the system time of the location creation in milliseconds.
   * @param systemTimeMillis The system time of this fix in milliseconds.
   * @return A trip location builder.
   */
  public TripLocationBuilder setSystemTimeMillis(long systemTimeMillis) { this.systemTimeMillis = systemTimeMillis; return this; }

  /**
   * Sets the monotonic time in milliseconds.
   * @param monoTimeMillis The monotonic time in milliseconds.
   * @return A trip location builder.
   */
  public TripLocationBuilder setMonoTimeMillis(long monoTimeMillis) { this.monoTimeMillis = monoTimeMillis; return this; }

  /**
   * Sets the longitude of this trip location.
   * @param longitude The longitude.
   * @return A trip location builder.
   */
  public TripLocationBuilder setLongitude(double longitude) { this.longitude = longitude; return this; }

  /**
   * Sets the latitude of this trip location.
   * @param latitude The latitude.
   * @return A trip location builder.
   */
  public TripLocationBuilder setLatitude(double latitude) { this.latitude = latitude; return this; }

  /**
   * Sets the number of satellites in the fix for this Trip Location.
   * @param satellitesInFix The number of satellites in the fix.
   * @return A trip location builder.
   */
  public TripLocationBuilder setSatellitesInFix(int satellitesInFix) { this.satellitesInFix = satellitesInFix; return this; }

  /**
   * Sets the accuracy of this TripLocation
   * @param accuracyInMeters The accuracy, in meters.
   * @return A trip location builder.
   */
  public TripLocationBuilder setAccuracyInMeters(float accuracyInMeters) { this.accuracyInMeters = accuracyInMeters; return this; }

  /**
   * Sets the speed recorded for this TripLocation
   * @param speedInMetersPerSecond The speed, in meters per second.
   * @return A trip location builder.
   */
  public TripLocationBuilder setSpeedInMetersPerSecond(float speedInMetersPerSecond) { this.speedInMetersPerSecond = speedInMetersPerSecond; return this; }

  /**
   * Sets the raw NMEA string for this TripLocation
   * @param nmearmcString The raw NMEA string.
   * @return A trip location builder.
   */
  public TripLocationBuilder setNMEARMCString(String nmearmcString) { this.nmearmcString = nmearmcString; return this; }

  /**
   * Sets the speed of this TripLocation in kilometers per hour.
   * @param speedInKPH The speed, in kilometers per hour.
   * @return A trip location builder.
   */
  public TripLocationBuilder setSpeedInKPH(float speedInKPH) {
    this.speedInKPH = speedInKPH;
    return this;
  }

  /**
   * Creates a trip location.
   * @return The created trip location.
   */
  public TripLocation createTripLocation() { return new TripLocation(id, deviceTripId, gpsTimeMillis, systemTimeMillis, monoTimeMillis, longitude, latitude, satellitesInFix, accuracyInMeters, speedInMetersPerSecond, nmearmcString, speedInKPH); }
}
