/*
 * Static helpers that turn a Trip into display text and Google Static Maps image URLs. tripInfo
 * combines calculateTripTime, distance and calculateTripSpeed into a two-line footer.
 * generateMapUrl chains getMainMapURL for the route and getEventsURLPath for event paths and
 * markers. It can also add getFocusedURLPath, whose zoom comes from getBoundaries, getZoom, latRad
 * and zoom. An empty URL means the trip has no locations, and setMapImage turns it into the
 * default image. The remaining methods map message types and severity bands to string resources
 * and EVENT_TYPE codes; no method keeps state between calls.
 */
package com.zennevel.mydriveapp.trips;

import android.content.Context;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.widget.ImageView;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.PolylineOptions;
import com.zennevel.drivekit.trip.EventBasedMessage;
import com.zennevel.drivekit.trip.Trip;
import com.zennevel.drivekit.trip.TripMessageType;
import com.zennevel.mydriveapp.R;
import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class TripHelper {

    /**
     * Codes returned by both getEventType overloads and stored on list items. getEventsURLPath
     * distinguishes only POSITIVE from everything else.
     */
    public static final int EVENT_TYPE_NEGATIVE = 0;
    public static final int EVENT_TYPE_NEUTRAL = 1;
    public static final int EVENT_TYPE_POSITIVE = 2;

    /**
     * Produces "HH:MM:SS   distance unit" on the first line and "speed unit-average" on the
     * second. Distance and speed both use miles or kilometres depending on isMiles.
     */
    public static String tripInfo(Context c, Trip item, boolean isMiles){
        return calculateTripTime( item.getStartTimeMillis(), item.getEndTimeMillis()) + "   " +
                distance(isMiles ?
                        item.getDistanceInMiles() : item.getDistanceInKilometers() ) + " "
                + (isMiles ? c.getString(R.string.miles) : c.getString(R.string.kilometers)) + "\n" +
                calculateTripSpeed(isMiles ?
                                item.getDistanceInMiles() : item.getDistanceInKilometers(),
                        item.getStartTimeMillis(), item.getEndTimeMillis()) + " "
                + (isMiles ?
                    c.getString(R.string.miles_average) :
                    c.getString(R.string.kilometers_average));
    }
    /**
     * Returns a formatted String for a given float value
     * The given value represents a distance in km or miles
     * @param value - A float value
     * @return a String representing a value. String has two decimal
     */
    public static String distance( float value ){
        // String.format without a Locale uses the default locale, so the decimal separator can be
        // a comma. 3.14159 gives "3.14".
        return String.format("%.2f", value);
    }

    /**
     * Returns a formatted String for a given long value
     * The given value represents a time in millis
     * @param millis - A long value
     * @return a String representing a value.
     */
    public static String calculateTripTime(long millis){
        // Hours are not wrapped at 24. Each lower field subtracts the whole units above it, so
        // 90,061,000 ms gives "25:01:01".
        return String.format("%02d:%02d:%02d",
                TimeUnit.MILLISECONDS.toHours(millis),
                TimeUnit.MILLISECONDS.toMinutes(millis) -
                        TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millis)),
                TimeUnit.MILLISECONDS.toSeconds(millis) -
                        TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millis))
        );
    }

    /**
     * Returns a formatted String for a given long value
     * The given value represents a time in millis
     * @param start - A long value
     * @param end - A long value
     * @return a String representing a value.
     */
    public static String calculateTripTime(long start, long end){
        // A positive result needs end to be after start.
        return calculateTripTime( end - start );
    }
    /**
     * Calculate and format a trip speed representing in km/h or mph
     * @param distance the distance in km or miles
     * @param millis the time in millis
     * @return a formatted string with two decimals
     */
    public static String calculateTripSpeed(float distance, long millis){
        // Multiplying by 2.77778e-7 (about 1/3,600,000) turns milliseconds into hours, so the
        // result is distance per hour. Example: 10 km over 1,800,000 ms is 0.5 h, which formats as
        // "20.00". A zero duration divides by zero, giving an infinite or NaN double.
        double result = distance  / ( millis * 2.77778e-7 );
        return distance((float)result);
    }
    /**
     * Calculate and format a trip speed representing in km/h or mph
     * @param distance the distance in km or miles
     * @param start the start time in millis
     * @param end the end time in millis
     * @return a formatted string with two decimals
     */
    public static String calculateTripSpeed(float distance, long start, long end ){
        return calculateTripSpeed( distance, end - start );
    }

    /**
     * Returns "" when the trip has no locations; setMapImage relies on that to show the default
     * map.
     */
    public static String generateMapUrl(Context c, Trip item){
        List<LatLng> positions = item.getTripLocations();
        if( positions != null && positions.size() > 0 ) {
            String image_url = getMainMapURL(c,positions);
            //show event messages
            image_url += getEventsURLPath(c,item.getEventBasedMessages());
            return image_url;
        }
        else
           return "";
    }
    /**
     * Same route and event layers as the two-argument version, plus center and zoom fitted to
     * selectedMessage, which must not be null.
     */
    public static String generateMapUrl(Context c, Trip item, EventBasedMessage selectedMessage, int width, int height){
        List<LatLng> positions = item.getTripLocations();
        if( positions != null && positions.size() > 0 ) {
            String image_url = getMainMapURL(c,positions);
            //show event messages
            image_url += getEventsURLPath(c,item.getEventBasedMessages());

            //Center and zoom to selected TEE
            image_url +=getFocusedURLPath(selectedMessage,width,height);
            return image_url;
        }
        else
            return "";
    }
    /**
     * Builds the route as one path parameter: a weight and color prefix, then the first point,
     * then every step-th point from index 1.
     */
    private static String getMainMapURL(Context c, List<LatLng> positions){
        int max = 20;
        int size = positions.size();
        // sample roughly max points along the route
        int step = Math.round(size / max);
        if (step == 0)
            step = 1;
        // Masking drops the alpha byte of the resource color, and "FF" is appended below, so the
        // path is opaque in the 0xRRGGBBAA form the path parameter uses.
        final String mapStringForRoad = Integer.toHexString(ContextCompat.getColor(c,
                R.color.map_path_color) & 0xffffff);
        final int weight_path = c.getResources()
                .getInteger(R.integer.static_map_path_weight);
        String weight = "weight:" + weight_path + "|color:0x"
                + mapStringForRoad
                + "FF";
        weight += "|" + positions.get(0).latitude + "," + positions.get(0).longitude;
        for (int i = 1; i < size; i = i + step)
            weight += "|" + positions.get(i).latitude + "," + positions.get(i).longitude;
        // appendQueryParameter encodes the path value; the event and focus fragments appended
        // later are added as raw text after this URL.
        return new Uri.Builder()
                .scheme("https")                                // http or https
                .authority("maps.googleapis.com")               // host or IP
                .appendPath("maps").appendPath("api").appendPath("staticmap") // path segments (variable number)
                .appendQueryParameter("size", "600x400")         // query parameter
                .appendQueryParameter("maptype", "roadmap") // query parameter
                .appendQueryParameter("path", weight)           // query parameter
                .build().toString();
    }
    /**
     * Adds one "&path=" and one "&markers=" fragment per message, only when hasTripEvent accepts
     * the list; otherwise it returns "".
     */
    public static String getEventsURLPath( Context c, List<EventBasedMessage> list ){
        String path = "";
        if (list!=null && hasTripEvent(c,list)) {
                for (EventBasedMessage message : list) {
                    // The marker sits at the middle location of the message, so each message needs
                    // at least one location.
                    LatLng latLng = message.getLocations().get(message.getLocations().size() / 2);
                    String weight = "weight:4|color:0x";
                    // Severity bands containing "good" draw in the positive color with the happy
                    // icon; any other band uses the negative color and the sad icon.
                    weight +=  getEventType(message.getSeverityBand()) == EVENT_TYPE_POSITIVE ?
                            Integer.toHexString(
                                    ContextCompat.getColor(c,
                                            R.color.map_path_positive_color) & 0xffffff) + "FF" :
                            Integer.toHexString(
                                    ContextCompat.getColor(c,
                                            R.color.map_path_negative_color) & 0xffffff) + "FF";

                    for (int j = 0; j < message.getLocations().size(); j++)
                        weight += "|" + message.getLocations().get(j).latitude + "," + message.getLocations().get(j).longitude;
                    String url = "";
                    url += "&path=" + weight;
                    url += "&markers=" + "size:tiny|icon:" +
                            "http://static.example/mobile/app/ico_map_smiley_" +
                            ((getEventType(message.getSeverityBand()) != EVENT_TYPE_POSITIVE) ? "sad" : "happy")
                            + ".png|" + latLng.latitude + "," + latLng.longitude;

                    path += url;
                }
        }
        return path;

    }
    /**
     * Centers the map on the middle of the message's bounding box and picks the largest zoom that
     * fits that box in width by height pixels.
     */
    public static String getFocusedURLPath( EventBasedMessage focusedMessage, int width, int height ){
        LatLngBounds bounds = getBoundaries(focusedMessage);
        String pos = bounds.getCenter().latitude + "," + bounds.getCenter().longitude;
        String url = "";
        url += "&center=" + pos;
        String zoom = getZoom(bounds, width, height);
        url += "&zoom=" + zoom;
        return url;
    }

    public static LatLngBounds getBoundaries(EventBasedMessage m) {
        LatLngBounds.Builder b = new LatLngBounds.Builder();
        for (LatLng l : m.getLocations())
            b.include(l);
        // LatLngBounds.Builder.build needs at least one included point, so the message must have a
        // location.
        return b.build();
    }

    /**
     * Fits the bounds using the 256-pixel world width at zoom 0. Each axis gives its own zoom; the
     * smaller one is taken, capped at 21 and truncated. A single-point box has a fraction of 0,
     * which makes both zooms infinite, so the cap returns 21.
     */
    private static String getZoom( LatLngBounds bounds, int mapWidth, int mapHeight) {
        final int GLOBE_WIDTH = 256; // a constant in Google's map projection
        final int ZOOM_MAX = 21;
        double latFraction = (latRad(bounds.northeast.latitude) - latRad(bounds.southwest.latitude)) / Math.PI;
        double lngDiff = bounds.northeast.longitude - bounds.southwest.longitude;
        // A negative longitude span means the box crosses the 180° meridian, so 360 is added
        // before taking the share of the full circle.
        double lngFraction = ((lngDiff < 0) ? (lngDiff + 360) : lngDiff) / 360;
        double latZoom = zoom(mapHeight, GLOBE_WIDTH, latFraction);
        double lngZoom = zoom(mapWidth, GLOBE_WIDTH, lngFraction);
        double zoom = Math.min(Math.min(latZoom, lngZoom), ZOOM_MAX);
        return String.valueOf((int) zoom);
    }
    private static double latRad(double lat) {
        double sin = Math.sin(lat * Math.PI / 180);
        // Mercator y for the latitude, clamped to ±π and halved so that the difference divided by
        // π gives the share of the map's height.
        double radX2 = Math.log((1 + sin) / (1 - sin)) / 2;
        return Math.max(Math.min(radX2, Math.PI), -Math.PI) / 2;
    }

    private static double zoom(double mapPx, double worldPx, double fraction) {
        // log base 2 of how many times the whole world must be scaled to fill mapPx with the given
        // fraction. Example: a fraction of 1/64 on 600 px gives log2(150), about 7.23.
        return (Math.log(mapPx / worldPx / fraction) / Math.log(2));
    }
    /**
     * The URL must not be null. Picasso falls back to the same default image when loading fails.
     */
    public static void setMapImage( Context c, ImageView map_image, String image_url ) {
        if ( image_url.equals("") )
            map_image.setImageResource( R.drawable.default_map );
        else
            Picasso.with(c).load(image_url).error(R.drawable.default_map).into(map_image);
    }

    /**
     * True only when the has_tee resource flag is on and the list is non-null and non-empty.
     */
    public static boolean hasTripEvent(Context c, List<EventBasedMessage> eventBasedMessageList ) {
        return  c.getResources().getBoolean(R.bool.has_tee) &&
                eventBasedMessageList != null && !eventBasedMessageList.isEmpty();
    }
    /**
     * The trip itself must not be null.
     */
    public static boolean hasTripEvent(Context c, Trip trip ) {
        return hasTripEvent(c, trip.getEventBasedMessages() );
    }
    /**
     * Adds the locations in list order, so the line follows the given sequence.
     */
    public static PolylineOptions getPolylineOptionsForLocations(List<LatLng> locations, int color, int width) {
        PolylineOptions options = new PolylineOptions();
        options.color(color);
        options.width(width);
        for (LatLng location : locations)
            options.add(location);
        return options;
    }
    public static String getTimeString(Date date){
        // Formats 24-hour "HH:mm" with a fixed English locale, whatever the device locale is.
        return new SimpleDateFormat( "HH:mm", Locale.ENGLISH).format(date);
    }
    public static int getResourceId( int messageType){
        switch (messageType){
            case TripMessageType.GOOD:
                return R.string.trip_message_good;
            // Both speed types share one string. Any type not listed gets trip_message_unknown.
            case TripMessageType.SPEED130KPH:
            case TripMessageType.SPEED162KPH:
                return R.string.trip_message_speed130kph;
            case TripMessageType.ACCELERATION:
                return R.string.trip_message_acceleration;
            case TripMessageType.BRAKING:
                return R.string.trip_message_braking;
            case TripMessageType.LONG:
                return R.string.trip_message_long;
            case TripMessageType.CONGESTED:
                return R.string.trip_message_congested;
        }
        return R.string.trip_message_unknown;
    }
    /**
     * Checks for a "good" substring case-sensitively, and the code must not be null.
     */
    public static int getEventType(String code){
        return code.contains("good") ? EVENT_TYPE_POSITIVE : EVENT_TYPE_NEGATIVE;
    }
    /**
     * Types not listed, SPEED162KPH included, fall through to NEUTRAL.
     */
    public static int getEventType(int code){
        switch (code){
            case TripMessageType.SPEED130KPH:
                return EVENT_TYPE_NEGATIVE;
            case TripMessageType.ACCELERATION:
                return EVENT_TYPE_NEGATIVE;
            case TripMessageType.BRAKING:
                return EVENT_TYPE_NEGATIVE;
            case TripMessageType.CONGESTED:
                return EVENT_TYPE_NEUTRAL;
            case TripMessageType.LONG:
                return EVENT_TYPE_NEUTRAL;
            case TripMessageType.GOOD:
                return EVENT_TYPE_POSITIVE;
        }
        return EVENT_TYPE_NEUTRAL;
    }
}
