/*
 * Realm-persisted profile history entry holding a score, the profile end date, a distance and its
 * unit string, read from JSON by Gson. id has no @Expose, so a Gson that requires @Expose leaves
 * it to be set by the caller. DataProvider.sendProfileHistory publishes lists of these entries.
 */
package com.zennevel.sdk;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import io.realm.RealmObject;

import java.util.Date;

public class ProfileHistory extends RealmObject {

    private int id;

    @Expose
    @SerializedName("score")
    private float score;

    @Expose
    @SerializedName("profile_end_date")
    private Date profile_end_date;

    /**
     * The JSON key distance_in_profile fills distance. The value is not converted; distance_units
     * is kept beside it as free text.
     */
    @Expose
    @SerializedName("distance_in_profile")
    private float distance;

    @Expose
    @SerializedName("distance_units")
    private String distance_units;

    public int getId() {
        return id;
    }

    public float getScore() {
        return score;
    }

    public Date getProfile_end_date() {
        return profile_end_date;
    }

    public float getDistance() {
        return distance;
    }

    public String getDistance_units() {
        return distance_units;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setScore(float score) {
        this.score = score;
    }

    public void setProfile_end_date(Date profile_end_date) {
        this.profile_end_date = profile_end_date;
    }

    public void setDistance(float distance) {
        this.distance = distance;
    }

    public void setDistance_units(String distance_units) {
        this.distance_units = distance_units;
    }

    /**
     * Realm needs a public no-argument constructor for its model classes. Declaring it explicitly
     * keeps one available if other constructors are added.
     */
    public ProfileHistory() {
    }
}
