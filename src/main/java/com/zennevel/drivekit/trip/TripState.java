/*
 * Defines the integer codes for the states a trip moves through, from creation to upload,
 * discarding or deletion, and tripStateName turns a code into its text name.
 */
package com.zennevel.drivekit.trip;

/**
 * The TripState class defines an appropriate set of states.
 */

public class TripState {
  /**
   * The declaration order does not follow the numbers; the values run from 1 to 201, and no two
   * are equal.
   */
  public static final int DELETED = 201;
  public static final int UPLOADED = 10;
  public static final int DISCARDED_CLIENT_ERROR = 40;
  public static final int CREATED = 1;
  public static final int STARTED = 2;
  public static final int ENDED = 4;
  public static final int PROCESSED = 20;
  public static final int DISCARDED_DORMANT = 110;
  public static final int UPLOADING = 8;
  public static final int DISCARDED_SERVER_REJECTED = 80;
  public static final int DISCARDED_SERVER_ERROR = 100;

  public static String tripStateName(int tripState) {
    String stateName = "UNKNOWN";
    // Every constant above has a case; any other code, for example 3, matches none and returns
    // "UNKNOWN".
    switch (tripState) {
      case CREATED: { stateName = "CREATED"; break; }
      case STARTED: { stateName = "STARTED"; break; }
      case ENDED: { stateName = "ENDED"; break; }
      case PROCESSED: { stateName = "PROCESSED"; break; }
      case DISCARDED_DORMANT: { stateName = "DISCARDED_DORMANT"; break; }
      case UPLOADING: { stateName = "UPLOADING"; break; }
      case UPLOADED: { stateName = "UPLOADED"; break; }
      case DISCARDED_SERVER_REJECTED: { stateName = "DISCARDED_SERVER_REJECTED"; break; }
      case DISCARDED_SERVER_ERROR: { stateName = "DISCARDED_SERVER_ERROR"; break; }
      case DISCARDED_CLIENT_ERROR: { stateName = "DISCARDED_CLIENT_ERROR"; break; }
      case DELETED: { stateName = "DELETED"; break; }
    }
    return stateName;
  }

}
