/*
 * Holds device settings that Gson reads from JSON, where each @SerializedName gives the key a
 * field is filled from. Every field is a boxed type, so a key missing from the JSON leaves that
 * field null rather than zero. ThirdPartyRegistrationData holds one of these as its
 * device_configuration value.
 */
package com.zennevel.telematics.registration;

import com.google.gson.annotations.SerializedName;

public class DeviceConfiguration {

    /**
     * A boxed Double, so callers must check for null before unboxing it when the key is absent.
     */
    @SerializedName("autostart_duration_s")
    private Double  autostartDuration;

    @SerializedName("autostart_period_s")
	private Double  autostartPeriod;

    /**
     * Gson matches on the annotation string, so the field can be renamed but the key text must
     * match the JSON exactly.
     */
    @SerializedName("mydrive_timeout_stop")
    private Integer timeoutStop;

    @SerializedName("mydrive_timeout_start")
    private Integer timeoutStart;

    @SerializedName("mydrive_speed_start")
    private Float speedStart;

    @SerializedName("mydrive_speed_stop")
    private Float speedStop;

    /**
     * Filled from the mydrive_host_page key, not from a key named after the field.
     */
    @SerializedName("mydrive_host_page")
    private String hostUrlPage;

    @SerializedName("mydrive_trip_key")
    private String tripKey;

    @SerializedName("mydrive_trip_url")
    private String tripUrl;

    /**
     * Gson calls this no-arg constructor and then sets the fields, which stay null until a
     * matching key is read.
     */
    public DeviceConfiguration() {

    }

    public Integer getTimeoutStop() {
        return timeoutStop;
    }

    public void setTimeoutStop(Integer timeoutStop) {
        this.timeoutStop = timeoutStop;
    }

    public Integer getTimeoutStart() {
        return timeoutStart;
    }

    public void setTimeoutStart(Integer timeoutStart) {
        this.timeoutStart = timeoutStart;
    }

    public Float getSpeedStart() {
        return speedStart;
    }

    public void setSpeedStart(Float speedStart) {
        this.speedStart = speedStart;
    }

    public Float getSpeedStop() {
        return speedStop;
    }

    public void setSpeedStop(Float speedStop) {
        this.speedStop = speedStop;
    }

    public String getTripUrl() {
        return tripUrl;
    }

    public void setTripUrl(String tripUrl) {
        this.tripUrl = tripUrl;
    }

    public String getTripKey() {
        return tripKey;
    }

    public void setTripKey(String tripKey) {
        this.tripKey = tripKey;
    }

    public String getHostUrlPage() {
        return hostUrlPage;
    }

    public void setHostUrlPage(String hostUrlPage) {
        this.hostUrlPage = hostUrlPage;
    }

    public Double getAutostartDuration() {
        return autostartDuration;
    }

    public void setAutostartDuration(Double autostartDuration) {
        this.autostartDuration = autostartDuration;
    }


    public Double getAutostartPeriod() {
        return autostartPeriod;
    }

    public void setAutostartPeriod(Double autostartPeriod) {
        this.autostartPeriod = autostartPeriod;
    }

}
