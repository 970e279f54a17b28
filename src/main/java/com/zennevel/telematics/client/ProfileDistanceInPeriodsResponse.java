/*
 * Gson target for the distance-in-periods reply, pairing a list of ProfileDistanceInPeriods with a
 * date.
 */
package com.zennevel.telematics.client;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.zennevel.sdk.ProfileDistanceInPeriods;

import java.util.Date;
import java.util.List;

/**
 * POJO for the response for distance in periods service.
 */
public class ProfileDistanceInPeriodsResponse {

    @SerializedName("distance_in_periods")
    @Expose
    private List<ProfileDistanceInPeriods> periodsList;

    /**
     * Gson parses this with its configured date format and leaves it null if the key is absent.
     */
    @SerializedName("date")
    @Expose
    private Date date;

    public Date getDate() {
        return date;
    }

    public List<ProfileDistanceInPeriods> getPeriodsList() {
        return periodsList;
    }
}
