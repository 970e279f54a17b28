/*
 * Judges from one CombinedData sample whether a GPS fix is fresh, whether speed has stayed above
 * the start threshold long enough, and whether recording has been idle too long. The speed count
 * and the idle timestamp live in DataAgent, so these methods depend on earlier calls.
 */
package com.zennevel.telematics.data;

import com.zennevel.drivekit.DateTimeHelper;
import com.zennevel.sdk.CombinedData;
import com.zennevel.sdk.TelematicsCore;

public class LocationProcessor
{
    /**
     * About 12.5 km/h (3.47 m/s × 3.6); isMinimalSpeedReached and isMoving both need a speed above
     * this.
     */
    public static final float MIN_START_SPEED_IN_METERS_PER_SECOND = 3.4700048F;
    public static final long START_SPEED_TIME_IN_MILLISECONDS = 5000L;
    public static final long STATIONARY_TIMEOUT_IN_MILLISECONDS = 600000L;
    public static final long MIN_SPEED_TIMEOUT_IN_MILLISECONDS = 120000L;

    public static boolean isGPSFixed(CombinedData pCombinedData)
    {
        boolean GPSFixed = false;

        if (pCombinedData.getLocation() != null)
        {
            // A fix counts as fresh only if its timestamp is no more than 1000 ms old.
            if (pCombinedData.getLocation().getTime() >= DateTimeHelper.Now() - 1000) GPSFixed = true;
        }

        return GPSFixed;
    }

    public static boolean isMinimalSpeedReached(CombinedData pCombinedData)
    {
        boolean minSpeedReached = false;

        if (pCombinedData.getLocation() != null)
        {
            int minSpeedCount = DataAgent.getMinSpeedCount();

            if (pCombinedData.getLocation().getSpeed() > MIN_START_SPEED_IN_METERS_PER_SECOND)
            {
                minSpeedCount++;
                // Each fast sample counts as one second. Counts 1 to 5 give at most 5000, which is
                // not above 5000, so the sixth fast sample returns true and resets the count. Slow
                // samples do not reset it.
                if ((minSpeedCount *1000) > START_SPEED_TIME_IN_MILLISECONDS)
                {
                    minSpeedCount = 0;
                    minSpeedReached = true;
                }
                DataAgent.setMinSpeedCount(minSpeedCount);
            }
        }

        return minSpeedReached;
    }

    public static boolean isMoving(CombinedData pCombinedData)
    {
        return ((pCombinedData.getLocation() != null) && (pCombinedData.getLocation().getSpeed() > MIN_START_SPEED_IN_METERS_PER_SECOND));
    }

    public static boolean hasRecordingTimedOut(CombinedData pCombinedData)
    {
        boolean Timeout = false;

        long TimeOutPeriod = STATIONARY_TIMEOUT_IN_MILLISECONDS;

        // Shorter timeout in states 10002 and 10003 or when the battery is below the auto start threshold
        if ((DataAgent.getCurrentStateMachine() == TelematicsCore.STATE_AWAITING_GPS) || (DataAgent.getCurrentStateMachine() == TelematicsCore.STATE_AWAITING_MIN_SPEED) || (pCombinedData.getBatteryLevel() < DataAgent.autoStartBatteryThreshold())) TimeOutPeriod = MIN_SPEED_TIMEOUT_IN_MILLISECONDS;
        long currentTime = DateTimeHelper.Now();
        long lastMovementTime = DataAgent.getStationaryTime();

        // The first call stamps the start time and returns false. Later calls return true once
        // elapsed time exceeds the period, for example over 120000 ms while awaiting GPS, and
        // clear the stamp so the next call starts a new period.
        if (lastMovementTime == 0) DataAgent.setStationaryTime(currentTime); else if (currentTime - lastMovementTime > TimeOutPeriod)
        {
            DataAgent.setStationaryTime(0);
            Timeout = true;
        }

        return Timeout;
    }
}
