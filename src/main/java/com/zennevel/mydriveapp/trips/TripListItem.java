/*
 * A flat row for the trip list adapter, whose kind is one of the TYPE_ constants. The fragment
 * builds two kinds. TYPE_TITLE rows carry a month name and that month's trip count in eventCount.
 * TYPE_TRIP rows carry text, icon, map URL, event count, active flag and the trip's index.
 */
package com.zennevel.mydriveapp.trips;

/**
 * Class that represents an trip item to be added on the adapter list
 */

public class TripListItem {
    static public final int TYPE_TITLE = 0;
    static public final int TYPE_TRIP = 1;
    static public final int TYPE_MAP = 2;
    static public final int TYPE_EVENT_TITLE = 3;
    static public final int TYPE_EVENT_FOOTER = 4;
    static public final int TYPE_EVENT = 5;
    static public final int TYPE_CONNECTION_INVALID = 6;
    static public final int TYPE_EVENT_DETAIL_HEADER = 7;
    static public final int TYPE_EVENT_DETAIL_TEXT = 8;
    static public final int TYPE_LOADING = 9;

    public int type;
    public String title;
    public String header;
    public String footer;
    public String mapUrl;
    /**
     * For title rows, the month's trip count. For trip rows, the number of trip messages, or -1
     * when the trip has an event.
     */
    public int eventCount;
    public int eventType;
    /**
     * The trip's position in the fragment's tripList, which a tap uses to find the trip.
     */
    public int driveTripsIndex;
    public boolean active;
    public int image;

    public TripListItem(String title, String header, String footer, String mapUrl, int eventCount, int eventType, int driveTripsIndex, boolean active, int image, int type) {
        this.title = title;
        this.header = header;
        this.footer = footer;
        this.mapUrl = mapUrl;
        this.eventCount = eventCount;
        this.eventType = eventType;
        this.driveTripsIndex = driveTripsIndex;
        this.active = active;
        this.image = image;
        this.type = type;
    }
}
