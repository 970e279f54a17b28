/*
 * Collects values through chained setters, each returning this, and build passes them all to the
 * TripListItem constructor in its order. Unset strings stay null, counts and index stay 0, and
 * active stays false. image and type default to 0, which equals TYPE_TITLE, so a trip row needs
 * setType.
 */
package com.zennevel.mydriveapp.trips;

/**
 * This works the same way as the TripListItem, this is the preferred way to
 * create the objects since it'll save the needing of constructors with
 * repeated types
 */

public class TripListItemBuilder {
    private String title = null;
    private String header = null;
    private String footer = null;
    private String mapUrl = null;
    /**
     * Left at 0 when setImage is not called, the same value loadList gives to uploaded trips.
     */
    private int image;
    private int eventCount = 0;
    private int eventType = 0;
    private int driveTripsIndex = 0;
    /**
     * Defaults to 0, i.e. TYPE_TITLE.
     */
    private int type;
    boolean active = false;

    public TripListItemBuilder setTitle(String title) {
        this.title = title;
        return this;
    }

    public TripListItemBuilder setHeader(String header) {
        this.header = header;
        return this;
    }

    public TripListItemBuilder setFooter(String footer) {
        this.footer = footer;
        return this;
    }

    public TripListItemBuilder setMapUrl(String mapUrl) {
        this.mapUrl = mapUrl;
        return this;
    }

    public TripListItemBuilder setEventCount(int eventCount) {
        this.eventCount = eventCount;
        return this;
    }

    public TripListItemBuilder setEventType(int eventType) {
        this.eventType = eventType;
        return this;
    }

    public TripListItemBuilder setDriveTripsIndex(int driveTripsIndex) {
        this.driveTripsIndex = driveTripsIndex;
        return this;
    }

    public TripListItemBuilder setType(int type) {
        this.type = type;
        return this;
    }

    public TripListItemBuilder setActive(boolean active) {
        this.active = active;
        return this;
    }

    public TripListItemBuilder setImage(int image) {
        this.image = image;
        return this;
    }


    /**
     * Each call creates a new item from the values set so far, so one builder can produce several
     * items.
     */
    public TripListItem build() {
        return new TripListItem(title, header, footer, mapUrl, eventCount, eventType, driveTripsIndex, active, image, type);
    }

}
