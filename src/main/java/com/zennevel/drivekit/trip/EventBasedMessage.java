/*
 * Models one event message on a trip as a Realm object whose fields Gson fills from the JSON keys
 * named in the annotations. Public getters and setters go through the realmGet$ and realmSet$
 * accessors. On this class those accessors read and write the fields directly, so a Realm-managed
 * proxy can route the same calls to its own storage. The address carries no serialization
 * annotation and is set locally. The list of map points is not read from JSON; it is built lazily
 * from the geometry string and cached in an unannotated field.
 */
package com.zennevel.drivekit.trip;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.zennevel.telematics.utils.TripManagerHelper;

import io.realm.EventBasedMessageRealmProxyInterface;
import io.realm.RealmObject;

import java.util.ArrayList;
import java.util.Date;

public class EventBasedMessage extends RealmObject implements EventBasedMessageRealmProxyInterface {
    @SerializedName("title")
    @Expose
    private String title;

    @SerializedName("code")
    @Expose
    private String code;

    @SerializedName("text")
    @Expose
    private String text;

    @SerializedName("geometry")
    @Expose
    private String geometry;

    private String address;

    @SerializedName("severity")
    @Expose
    private int severity;
    @SerializedName("severity_band")
    @Expose
    private String severity_band;

    @SerializedName("variant")
    @Expose
    private int variant;

    @SerializedName("start_time")
    @Expose
    private Date startTime;

    @SerializedName("end_time")
    @Expose
    private Date endTime;

    /**
     * Cache of points decoded from geometry; it stays null until getLocations first runs or
     * setLocations is called.
     */
    private ArrayList<LatLng> locations;

    public String getTitle() {
        return realmGet$title();
    }

    public void setTitle(String title) {
        realmSet$title(title);
    }

    public String getCode() {
        return realmGet$code();
    }

    public void setCode(String code) {
        realmSet$code(code);
    }

    public String getText() {
        return realmGet$text();
    }

    public void setText(String text) {
        realmSet$text(text);
    }

    public String getGeometry() {
        return realmGet$geometry();
    }

    public void setGeometry(String geometry) {
        realmSet$geometry(geometry);
    }

    public int getSeverity() {
        return realmGet$severity();
    }

    public void setSeverity(int severity) {
        realmSet$severity(severity);
    }

    public String getSeverityBand() {
        return realmGet$severity_band();
    }

    public void setSeverityBand(String severity_band) {
        realmSet$severity_band(severity_band);
    }

    public int getVariant() {
        return realmGet$variant();
    }

    public void setVariant(int variant) {
        realmSet$variant(variant);
    }

    public Date getStartTime() {
        return realmGet$startTime();
    }

    public void setStartTime(Date start_time) {
        realmSet$startTime(start_time);
    }

    public Date getEndTime() {
        return realmGet$endTime();
    }

    public void setEndTime(Date end_time) {
        realmSet$endTime(end_time);
    }

    public String getAddress() {
        return realmGet$address();
    }

    public void setAddress(String address) {
        realmSet$address(address);
    }

    /**
     * On first call, decodes geometry with TripManagerHelper.processGeometry and caches the list.
     * setGeometry does not clear this cache, so after a geometry change, setLocations(null) forces
     * a new decode. If decoding returns null, the decode is tried again on every call.
     */
    public ArrayList<LatLng> getLocations() {
        if (locations == null) {
            locations = TripManagerHelper.processGeometry(realmGet$geometry());
        }
        return locations;
    }

    /**
     * Replaces the cached list directly and leaves the geometry string as it was.
     */
    public void setLocations(ArrayList<LatLng> locations) {
        this.locations = locations;
    }

    /**
     * From here on are the proxy interface accessors; each reads or writes its backing field with
     * no conversion.
     */
    @Override
    public String realmGet$address() {
        return address;
    }

    @Override
    public String realmGet$code() {
        return code;
    }

    @Override
    public Date realmGet$endTime() {
        return endTime;
    }

    @Override
    public String realmGet$geometry() {
        return geometry;
    }

    @Override
    public int realmGet$severity() {
        return severity;
    }

    @Override
    public String realmGet$severity_band() {
        return severity_band;
    }

    @Override
    public Date realmGet$startTime() {
        return startTime;
    }

    @Override
    public String realmGet$text() {
        return text;
    }

    @Override
    public String realmGet$title() {
        return title;
    }

    @Override
    public int realmGet$variant() {
        return variant;
    }

    @Override
    public void realmSet$address(String address) {
        this.address = address;
    }

    @Override
    public void realmSet$code(String code) {
        this.code = code;
    }

    @Override
    public void realmSet$endTime(Date endTime) {
        this.endTime = endTime;
    }

    @Override
    public void realmSet$geometry(String geometry) {
        this.geometry = geometry;
    }

    @Override
    public void realmSet$severity(int severity) {
        this.severity = severity;
    }

    @Override
    public void realmSet$severity_band(String severity_band) {
        this.severity_band = severity_band;
    }

    @Override
    public void realmSet$startTime(Date startTime) {
        this.startTime = startTime;
    }

    @Override
    public void realmSet$text(String text) {
        this.text = text;
    }

    @Override
    public void realmSet$title(String title) {
        this.title = title;
    }

    @Override
    public void realmSet$variant(int variant) {
        this.variant = variant;
    }
}
