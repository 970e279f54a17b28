/*
 * Maps the server's trip message type strings to the integer flags the client uses; getFlag does
 * the mapping with a case-sensitive switch, and the constants below are its only results besides
 * 0.
 */
package com.zennevel.drivekit.trip;

/**
 * Maps DriveKit and Server message types.
 * String(server) ==> Integer (client)
 *
 */

public class TripMessageType {

  /**
   * Filled only by the private constructor; typeString() and displayStringResourceId() return two
   * of these.
   */
  public int flag;
  public String mTypeString;
  public int displayStringResourceId;

  public static final int SPEED130KPH = 1;
  public static final int SPEED162KPH = 2;
  public static final int ACCELERATION = 3;
  public static final int BRAKING = 4;
  public static final int LONG = 8;
  public static final int GOOD = 10;
  public static final int CONGESTED = 20;

  /**
   * Returns 0 for any unrecognised string. A null typeString throws NullPointerException, because
   * Java's switch on a String dereferences it.
   */
  public static int getFlag (String typeString ) {
    int flag = 0;
    // Matching is exact, so "braking" gives 4 but "Braking" gives 0.
    switch (typeString) {
      case "speed162kph": { flag = SPEED162KPH; break; }
      case "speed130kph": { flag = SPEED130KPH; break; }
      case "acceleration": { flag = ACCELERATION; break; }
      case "braking": { flag = BRAKING; break; }
      case "good": { flag = GOOD; break; }
      case "congested": { flag = CONGESTED; break; }
      case "long": { flag = LONG; break; }
    }
    return flag;
  }

  private TripMessageType( int flag, String typeString, int displayStringResourceId) {
    this.flag = flag;
    mTypeString = typeString;
    this.displayStringResourceId = displayStringResourceId;
  }

  public String typeString() { return(mTypeString); }
  public int displayStringResourceId() { return(displayStringResourceId); }
}
