/*
 * Realm-persisted record of the trip count and distance for one effective period, filled from JSON
 * by Gson through the @SerializedName keys. When Gson is set to require @Expose, id is skipped and
 * must be set by the caller. date has no name override, so it maps to the JSON key of the same
 * name. DataProvider.sendProfileDistanceInPeriods publishes lists of these records.
 */
package com.zennevel.sdk;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import io.realm.RealmObject;

import java.util.Date;

public class ProfileDistanceInPeriods extends RealmObject {

    private int id;

    @Expose
    private Date date;

    @Expose
    @SerializedName("effective_period")
    private int effectivePeriod;

    /**
     * The JSON key "count" fills tripCount, so JSON and Java names differ here.
     */
    @Expose
    @SerializedName("count")
    private int tripCount;

    @Expose
    @SerializedName("distance")
    private float distance;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public int getEffectivePeriod() {
        return effectivePeriod;
    }

    public void setEffectivePeriod(int effectivePeriod) {
        this.effectivePeriod = effectivePeriod;
    }

    public int getTripCount() {
        return tripCount;
    }

    public void setTripCount(int tripCount) {
        this.tripCount = tripCount;
    }

    public float getDistance() {
        return distance;
    }

    public void setDistance(float distance) {
        this.distance = distance;
    }
}
