/*
 * Shows a trip's route on a Google map. onCreateView wraps the map view in the fragment layout,
 * reads the trip and any selected event messages from HomeActivity, and registers a one-shot
 * global layout listener. renderMap runs from that listener and from onResume, but it draws only
 * after layout has happened, while the map exists and before anything has been drawn. When it
 * draws, it clears the map, adds the route polyline, start and end markers and event markers, then
 * moves the camera. The flags mapIsReady and mapIsRendered and the points list are the state these
 * calls share.
 */
package com.zennevel.mydriveapp.trips;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.zennevel.drivekit.trip.EventBasedMessage;
import com.zennevel.drivekit.trip.Trip;
import com.zennevel.drivekit.trip.TripMessage;
import com.zennevel.drivekit.trip.TripMessageType;
import com.zennevel.mydriveapp.R;
import com.zennevel.mydriveapp.home.HomeActivity;
import com.zennevel.mydriveapp.mydriveclasses.MyDriveApplication;
import com.zennevel.sdk.TelematicsCore;
import com.squareup.leakcanary.RefWatcher;

import java.util.List;

import timber.log.Timber;

public class TripMapFragment extends SupportMapFragment {

    /**
     * Obtained once in onCreateView; while it is null, renderMap returns without drawing.
     */
    protected GoogleMap map;
    /**
     * Route vertices taken from the trip polyline; used both for the camera bounds and for the
     * start and end markers.
     */
    private List<LatLng> points;
    /**
     * Trip and selected messages read from HomeActivity; which selection is non-null decides where
     * the camera goes after drawing.
     */
    Trip trip;
    TripMessage userSelectedMessage;
    EventBasedMessage userSelectedEnhancedMessage;

    /**
     * Zoom used when the camera centres on one selected trip message.
     */
    private static final float MAP_EVENT_MARKER_ZOOM_LEVEL = 15.5F;

    /**
     * mapIsReady is set by the layout listener; mapIsRendered is set after a successful draw so
     * that later onResume calls do not draw the map again.
     */
    private boolean mapIsReady, mapIsRendered = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching; the map view is added into this layout at index 0 and the
        // layout is what the fragment returns.
        FrameLayout layout = (FrameLayout) inflater.inflate(R.layout.fragment_trip_map, container, false);
        View mapView = super.onCreateView(inflater, container, savedInstanceState);
        AppCompatActivity activity = ((AppCompatActivity) getActivity());
        activity.getSupportActionBar();

        // Fetches the map only when none is held yet, so a recreated view keeps the existing map
        // instance.
        if (map == null) {
            // Try to obtain the map from the SupportMapFragment.
            map = getMap();
            // Check if we were successful in obtaining the map.
            if (map != null) {
                map.setMyLocationEnabled(true);
            }
        }

        // Casts assume the host activity is a HomeActivity.
        this.trip = ((HomeActivity) getActivity()).getCurrentTrip();
        this.userSelectedMessage = ((HomeActivity) getActivity()).getCurrentEventMessage();
        this.userSelectedEnhancedMessage = ((HomeActivity) getActivity()).getCurrentEnhancedEventMessage();

        final View view = mapView;
        if (view != null) {
            ViewTreeObserver vto = mapView.getViewTreeObserver();
            // Drawing waits for the first layout pass, because fitting the camera to bounds with
            // only a padding needs the map view to have a size.
            vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                @SuppressLint("NewApi")
                public void onGlobalLayout() {
                    mapIsReady = true;
                    // The listener removes itself so it fires only once;
                    // removeOnGlobalLayoutListener exists from API 16 on, and older releases need
                    // the deprecated name.
                    if(android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                        view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    } else {
                        view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }

                    renderMap();
                }
            });
        }

        // Index 0 puts the map beneath any other children of the FrameLayout.
        layout.addView(mapView, 0);
        return layout;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Required for onPrepareOptionsMenu to be called for this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // When the resource flag is set, the emergency action is hidden on this screen.
        if(getResources().getBoolean(R.bool.has_emergency_contacts)){
            MenuItem emergencyItem = menu.findItem(R.id.action_emergency);
            emergencyItem.setVisible(false);
            super.onPrepareOptionsMenu(menu);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Covers resumes after layout; before the first layout pass, or once drawn, renderMap
        // returns at once.
        renderMap();
    }

    private void renderMap() {
        // renderMap is called in the onGlobalLayout() callback with
        // check for Map Tiles to Render.
        if(!mapIsReady || mapIsRendered || map == null) {
            return;
        }

        // Clear existing polylines
        map.clear();

        // Get Map Path Color and Weight
        int mapPathColor = ContextCompat.getColor(getContext(), R.color.map_path_color);
        // Stroke width for the route polyline, read from an integer resource.
        int mapPathWeight = getResources().getInteger(R.integer.map_path_weight);

        // Add Trip Polyline
        PolylineOptions polylineOptions = TripHelper.getPolylineOptionsForLocations(trip.getTripLocations(), mapPathColor, mapPathWeight);

        // Check that location values were returned
        if(polylineOptions != null) {
            // If no polyline is returned, points keeps whatever value it held before.
            points = polylineOptions.getPoints();
        }

        // With no points, the error is logged and mapIsRendered stays false, so a later onResume
        // can try again.
        if(points != null && !points.isEmpty()) {
            // The bounds include every route point, so the default camera target fits the whole
            // path.
            LatLngBounds.Builder bounds = new LatLngBounds.Builder();

            for (LatLng pos : points) {
                bounds.include(pos);
            }

            LatLngBounds latLngBounds = bounds.build();
            map.addPolyline(polylineOptions);
            // Markers are added after map.clear() and the route, so they are not wiped out.
            updateMapEventMarkers();

            // Camera priority: selected enhanced event first, then selected trip message,
            // otherwise the whole route.
            if(userSelectedEnhancedMessage != null) {
                LatLngBounds boundaries = TripHelper.getBoundaries(userSelectedEnhancedMessage);
                animateToLatLngBounds(boundaries);
            } else if(userSelectedMessage != null) {
                // Centres on the message's coordinates at the fixed event zoom.
                animateToLatLng(new LatLng(userSelectedMessage.getLatitude(), userSelectedMessage.getLongitude()));
            } else {
                animateToLatLngBounds(latLngBounds);
            }

            // Set only after a successful draw.
            mapIsRendered = true;
        } else {
            Timber.e("renderMap %s: No points found to render map", getActivity());
        }
    }

    /**
     * Zoom map to location of selected Trip Message
     */
    private void animateToLatLng(LatLng latLng) {

        CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(latLng, MAP_EVENT_MARKER_ZOOM_LEVEL);
        map.animateCamera(cameraUpdate);
    }

    /**
     * Zoom map to fit Trip Path
     */
    private void animateToLatLngBounds(LatLngBounds latLngBounds) {
        // Padding in pixels, rounded from the dimension resource; for example 24.6 becomes 25.
        int mapBoundary = Math.round(getResources().getDimension(R.dimen.mapBoundary));

        CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngBounds(latLngBounds, mapBoundary);

        // An IllegalStateException from the camera update is caught and ignored, so the route
        // stays drawn but the camera does not move.
        try {
            map.animateCamera(cameraUpdate);
        } catch (IllegalStateException ex) {
        }
    }

    private void updateMapEventMarkers() {
        // The start marker goes on the first point and the end marker on the last; a one-point
        // route puts both on the same spot.
        if(points != null && points.size() > 0) {

            // show the start point
            MarkerOptions marker = new MarkerOptions();
            marker.position(points.get(0));
            marker.title(getString(R.string.mapStartIconText));
            marker.icon(BitmapDescriptorFactory.fromResource(R.drawable.start_mapicon));
            map.addMarker(marker);

            // show the end point
            marker = new MarkerOptions();
            marker.position(points.get(points.size() - 1));
            marker.title(getString(R.string.mapEndIconText));
            marker.icon(BitmapDescriptorFactory.fromResource(R.drawable.stop_mapicon));
            map.addMarker(marker);
        }

        // Draws either the event-based messages or the plain trip messages, never both.
        if(TripHelper.hasTripEvent(getContext(), this.trip)) {
            addEnhancedTripMessageMarkersToMap();
        } else {
            addTripMessageMarkersToMap();
        }
    }

    private void addEnhancedTripMessageMarkersToMap() {
        // For each event there is one marker plus one polyline over the event's own locations.
        for(EventBasedMessage message : this.trip.getEventBasedMessages()) {

            MarkerOptions marker = new MarkerOptions();
            // The marker sits at the middle location: 5 locations give index 2, and 4 locations
            // also give index 2.
            marker.position(message.getLocations().get(message.getLocations().size()/2));
            marker.title(message.getTitle());

            int resourceId;
            // A positive event type gets the happy icon and the positive path colour; any other
            // type gets the sad icon and the negative colour.
            if (TripHelper.getEventType(message.getSeverityBand()) == TripHelper.EVENT_TYPE_POSITIVE) {
                resourceId = R.drawable.ico_map_smiley_happy;
            } else {
                resourceId = R.drawable.ico_map_smiley_sad;
            }

            marker.icon(BitmapDescriptorFactory.fromResource(resourceId));
            map.addMarker(marker);

            int eventMapPathColor;
            if (TripHelper.getEventType(message.getSeverityBand()) == TripHelper.EVENT_TYPE_POSITIVE) {
                eventMapPathColor = ContextCompat.getColor(getContext(), R.color.map_path_positive_color);
            } else {
                eventMapPathColor = ContextCompat.getColor(getContext(), R.color.map_path_negative_color);
            }

            PolylineOptions polylineOptions = TripHelper.getPolylineOptionsForLocations(message.getLocations(), eventMapPathColor, getResources().getInteger(R.integer.map_path_weight));
            map.addPolyline(polylineOptions);
        }
    }

    private void addTripMessageMarkersToMap() {
        // One marker for each trip message, at its latitude and longitude.
        for(int i = 0; i < this.trip.getTripMessages().size(); i++) {
            TripMessage msg = this.trip.getTripMessages().get(i);
            MarkerOptions marker = new MarkerOptions();
            marker.position(new LatLng(msg.getLatitude(), msg.getLongitude()));
            marker.title(getString(TripHelper.getResourceId(msg.getMessageType())));

            // -1 marks "no custom icon", so message types not listed in the switch keep the
            // default marker.
            int resourceId = -1;

            switch(msg.getMessageType()) {
                case TripMessageType.SPEED130KPH:
                case TripMessageType.SPEED162KPH:
                    // Both speed types use the mph icon when the unit is miles, and the km/h icon
                    // otherwise.
                    if(getApp() != null && TelematicsCore.isUnitInMiles()) {
                        resourceId = R.drawable.mph_icon;
                    } else {
                        resourceId = R.drawable.kmph_icon;
                    }
                    break;
                case TripMessageType.ACCELERATION:
                    resourceId = R.drawable.triangle_icon;
                    break;
                case TripMessageType.BRAKING:
                    resourceId = R.drawable.circle_icon;
                    break;
            }

            if(resourceId != -1) {
                marker.icon(BitmapDescriptorFactory.fromResource(resourceId));
            }

            map.addMarker(marker);
        }
    }

    /**
     * Helper method to obtain MyDriveApplication
     * object from current activity
     * @return the MyDriveApplication object
     */
    private MyDriveApplication getApp() {
        return MyDriveApplication.getApp(getActivity());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Hands the destroyed fragment to LeakCanary's RefWatcher, which reports it if it is not
        // garbage collected.
        RefWatcher refWatcher = MyDriveApplication.getRefWatcher(getActivity());
        refWatcher.watch(this);
    }
}
