package com.zennevel.drivekit.trip;

import android.content.Intent;

public enum TripRecorderMessage {
  NONE,
  STOPPED_SILENCED,
  STOPPED_NOT_MOVING,
  STOPPED_GPS_SERVICE_DISABLED,
  STOPPED_GPS_OUT_OF_SERVICE,
  TRIP_DELETED_AS_TOO_SHORT,
  STOPPED_SUSPENDED;


  public static final String INTENT_EXTRA_NAME_BROADCAST_MESSAGE_ORDINAL = "messageOrdinal";

  /**
   * Lets the TripRecorderMessage Read a carrier message from an Intent
   * @param intent the Intent carrying the message
   * @return returns the TripRecorderMessage
   *
   */
  public static TripRecorderMessage newFrom(Intent intent) {
    // The ordinal is the value carried in the Intent, so reordering or inserting constants changes
    // what existing senders mean. A missing extra gives NONE. An out-of-range ordinal throws
    // ArrayIndexOutOfBoundsException.
    return values()[intent.getIntExtra(INTENT_EXTRA_NAME_BROADCAST_MESSAGE_ORDINAL, NONE.ordinal())];
  }

}
