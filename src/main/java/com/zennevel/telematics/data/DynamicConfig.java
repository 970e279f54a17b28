/*
 * Holds the trip settings Gson reads from JSON, each field bound to the key named in its
 * annotation: trip URL, key and host page, plus start and stop speeds and timeouts.
 */
package com.zennevel.telematics.data;

import com.google.gson.annotations.SerializedName;

public class DynamicConfig
{
    @SerializedName("mydrive_trip_url")
    public String mydrive_trip_url;

    @SerializedName("mydrive_trip_key")
    public String mydrive_trip_key;

    @SerializedName("mydrive_host_page")
    public String mydrive_host_page;

    /**
     * A key missing from the JSON leaves its field at the Java default, 0 or null.
     */
    @SerializedName("mydrive_speed_start")
    public float mydrive_speed_start;

    @SerializedName("mydrive_speed_stop")
    public float mydrive_speed_stop;

    @SerializedName("mydrive_timeout_start")
    public int mydrive_timeout_start;

    @SerializedName("mydrive_timeout_stop")
    public int mydrive_timeout_stop;
}
