package com.zennevel.drivekit.trip;

/**
 * The field expressions by which trips can be sorted.
 */
public class TripSortOrder {
  public final static String START_TIME = "startTimeMillis";
  /**
   * DURATION is an expression over two fields, not a field name. It can only be used where such an
   * expression is accepted.
   */
  public final static String DURATION = "( endTimeMillis - startTimeMillis )";
  public final static String DISTANCE = "distanceInKilometers";
  public final static String SCORE = "score";
}
