package com.zennevel.mydriveapp.trips;

import android.Manifest;
import android.app.Activity;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.zennevel.drivekit.trip.EventBasedMessage;
import com.zennevel.drivekit.trip.Trip;
import com.zennevel.drivekit.trip.TripHelper;
import com.zennevel.mydriveapp.AppHost;
import com.zennevel.mydriveapp.R;
import com.zennevel.mydriveapp.adapter.TripDetailAdapter;
import com.zennevel.mydriveapp.home.HomeActivity;
import com.zennevel.sdk.DataProvider;
import com.zennevel.sdk.TelematicsCore;
import com.zennevel.telematics.database.LocalDatabase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import com.zennevel.mydriveapp.DeviceHttpClientRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The trip screens from the app's start, on trips the app recorded and uploaded to the backend
 * stand-in.
 */
@RunWith(DeviceHttpClientRunner.class)
public class TripScreensTest {

    static final long DAY = 86_400_000L;
    /** km/h a second apart: the stand-in finds an acceleration (30 to 50) and a braking run. */
    static final double[] DRIVE = {30, 50, 60, 60, 60, 40, 20, 10};
    static final String TRIP = "From Unknown to Unknown";
    static final long OCTOBER = 1_791_800_000_000L; // 2026-10-12 (UTC)
    static final long NOVEMBER = 1_794_650_000_000L; // 2026-11-14 (UTC)

    @Before
    @After // later tests start unregistered too
    public void freshInstall() {
        AppHost.forget();
        shadowOf(AppHost.app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
    }

    @Test
    public void tripListShowsTheTripsByMonthAndRefreshes() throws Exception {
        AppHost.register("list@example.com");
        AppHost.uploadTrip(OCTOBER, 1, DRIVE);
        Activity home = AppHost.follow(AppHost.launch(), 2000);
        waitUntil(() -> rows((TripListFragment) shown(home)).equals(Arrays.asList("October 1", TRIP)));

        // A new trip is recorded and uploaded. Trips in the drawer: the container puts the list in
        // itself, which shows the stored trips at once, then the backend's summaries.
        AppHost.uploadTrip(NOVEMBER, 1, DRIVE);
        drawer(home, 0);
        TripListFragment list = (TripListFragment) shown(home).getChildFragmentManager().findFragmentById(R.id.trip_list_container);
        String processing = AppHost.app().getString(R.string.processing);
        assertEquals(Arrays.asList("November 1", processing, "October 1", TRIP), rows(list));
        waitUntil(() -> rows(list).equals(Arrays.asList("November 1", TRIP, "October 1", TRIP))
                && !list.swipeRefreshLayout.isRefreshing());

        // Pulling the list down brings the summary of a trip uploaded since.
        AppHost.uploadTrip(NOVEMBER + DAY, 1, DRIVE);
        pull(list.swipeRefreshLayout);
        waitUntil(() -> !list.swipeRefreshLayout.isRefreshing());
        assertEquals(Arrays.asList("November 2", TRIP, TRIP, "October 1", TRIP), rows(list));
    }

    @Test
    public void noTripsScreenTurnsIntoTheListAndLoadsMorePages() throws Exception {
        AppHost.register("pages@example.com");
        Activity home = AppHost.follow(AppHost.launch(), 2000);
        assertEquals(NoTripsRecordedFragment.class, shown(home).getClass());

        // Twelve trips a month apart; the local store is then emptied (as a schema change does),
        // so only the backend has them. Trips in the drawer finds none stored: the no-trips screen
        // asks the backend and turns into the list when the first page arrives.
        for (int k = 0; k < 12; k++) {
            AppHost.uploadTrip(NOVEMBER - k * 31 * DAY, 1, DRIVE);
        }
        LocalDatabase.deleteAll();
        drawer(home, 0);
        assertEquals(NoTripsRecordedFragment.class, shown(home).getChildFragmentManager().findFragmentById(R.id.trip_list_container).getClass());
        waitUntil(() -> shown(home) instanceof TripListFragment && tripRows((TripListFragment) shown(home)) == 10
                && !((TripListFragment) shown(home)).swipeRefreshLayout.isRefreshing());

        // Scrolling to the end asks for page 2 (20 rows with the month titles, 10 trips).
        TripListFragment list = (TripListFragment) shown(home);
        list.mList.scrollBy(0, 100_000);
        waitUntil(() -> tripRows(list) == 12);
        assertEquals(month(NOVEMBER - 11 * 31 * DAY) + " 1", rows(list).get(22));
    }

    @Test
    public void wifiOnlyWithoutWifiShowsTheToastAndStopsTheSpinner() {
        AppHost.register("wifi@example.com");
        AppHost.uploadTrip(NOVEMBER, 1, DRIVE);
        TelematicsCore.setWifiOnly(true); // the host's network is mobile only
        String toast = AppHost.app().getString(R.string.wifi_not_enabled_error);
        Activity home = AppHost.follow(AppHost.launch(), 2000);
        TripListFragment list = (TripListFragment) shown(home);
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
        assertFalse(list.swipeRefreshLayout.isRefreshing());
        // The warning row leads the list; the trip stays as stored, nothing was asked.
        assertEquals(Arrays.asList("warning", "November 1", AppHost.app().getString(R.string.processing)), rows(list));

        // The no-trips screen does the same (the store emptied, as a schema change does).
        LocalDatabase.deleteAll();
        ShadowToast.reset();
        drawer(home, 0);
        AppHost.idle(100);
        NoTripsRecordedFragment noTrips = (NoTripsRecordedFragment) shown(home).getChildFragmentManager().findFragmentById(R.id.trip_list_container);
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
        assertFalse(noTrips.swipeRefreshLayout.isRefreshing());
    }

    @Test
    public void aTripErrorLeavesTheTripStreamToLaterSubscribers() {
        AppHost.register("stream@example.com");
        TelematicsCore.setWifiOnly(true); // the host's network is mobile only
        List<Throwable> errors = new CopyOnWriteArrayList<>();
        DataProvider.tripsToObservable().subscribe(trips -> { }, errors::add);
        TelematicsCore.requestTripListRefresh(10);
        assertEquals(1, errors.size());

        // A later subscriber gets the next trips, not the old error.
        List<ArrayList<Trip>> received = new CopyOnWriteArrayList<>();
        DataProvider.tripsToObservable().subscribe(received::add, errors::add);
        TelematicsCore.setWifiOnly(false);
        AppHost.uploadTrip(NOVEMBER, 1, DRIVE);
        TelematicsCore.requestTripListRefresh(10);
        waitUntil(() -> !received.isEmpty());
        assertEquals(1, errors.size());
        // A trip without server id or geometry compares as the stored copy of a server trip does.
        assertTrue(TripHelper.equalTrips(new Trip(), new Trip()));
    }

    @Test
    public void tripRowsShowTheMapAgainOnceTheConnectionIsBack() throws Exception {
        AppHost.register("map@example.com");
        AppHost.uploadTrip(NOVEMBER, 1, DRIVE);
        Activity home = AppHost.follow(AppHost.launch(), 2000);
        waitUntil(() -> rows((TripListFragment) shown(home)).contains(TRIP));

        // Wi-Fi only on the mobile network: the stored trip shows the warning in place of its map.
        TelematicsCore.setWifiOnly(true);
        drawer(home, 0);
        TripListFragment list = (TripListFragment) shown(home).getChildFragmentManager().findFragmentById(R.id.trip_list_container);
        AppHost.idle(100);
        assertEquals(Arrays.asList("warning", "November 1", TRIP), rows(list));
        assertEquals(View.GONE, list.mList.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.trip_list_map).getVisibility());
        // The loading row goes in, and out again, after the warning row.
        List<Integer> moves = new ArrayList<>();
        list.mAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override public void onItemRangeInserted(int start, int count) { moves.add(start); }
            @Override public void onItemRangeRemoved(int start, int count) { moves.add(start); }
        });
        list.mAdapter.showLoadingMoreView();
        list.mAdapter.hideLoadingMoreView();
        assertEquals(Arrays.asList(3, 3), moves);

        // Its header, bound without the connection and again with it, shows the map then.
        tap(list.mList, 2);
        RecyclerView detail = ((TripDetailFragment) shown(home)).mList;
        RecyclerView.ViewHolder header = detail.findViewHolderForAdapterPosition(0);
        assertEquals(View.GONE, header.itemView.findViewById(R.id.trip_detail_map).getVisibility());
        TelematicsCore.setWifiOnly(false);
        detail.getAdapter().bindViewHolder(header, 0);
        assertEquals(View.VISIBLE, header.itemView.findViewById(R.id.trip_detail_map).getVisibility());

        // Back in the list without the connection, then with it: a pull brings a new trip, and the
        // rows, bound again, show their maps.
        AppHost.uploadTrip(NOVEMBER + DAY, 1, DRIVE);
        TelematicsCore.setWifiOnly(true);
        home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        AppHost.idle(500);
        TripListFragment again = (TripListFragment) shown(home);
        assertEquals(View.VISIBLE, again.mList.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.warning_layout).getVisibility());
        TelematicsCore.setWifiOnly(false);
        pull(again.swipeRefreshLayout);
        waitUntil(() -> rows(again).equals(Arrays.asList("November 2", TRIP, TRIP)) && !again.swipeRefreshLayout.isRefreshing());
        for (int i : new int[] {1, 2}) {
            again.mList.scrollToPosition(i);
            AppHost.idle(100);
            View row = again.mList.findViewHolderForAdapterPosition(i).itemView;
            assertEquals(View.VISIBLE, row.findViewById(R.id.trip_list_map).getVisibility());
            assertEquals(View.GONE, row.findViewById(R.id.warning_layout).getVisibility());
        }
    }

    @Test
    public void tripDetailOpensAnEventAndTheMaps() {
        AppHost.register("detail@example.com");
        AppHost.uploadTrip(NOVEMBER, 1, DRIVE);
        Activity home = AppHost.follow(AppHost.launch(), 2000);
        waitUntil(() -> rows((TripListFragment) shown(home)).contains(TRIP));
        tap(((TripListFragment) shown(home)).mList, 1);

        // Map row, title, start, one row per event of the backend, end.
        TripDetailFragment detail = (TripDetailFragment) shown(home);
        assertEquals(Arrays.asList("2 null", "0 " + AppHost.app().getString(R.string.trip_detail_enhanced_title),
                "3 Unknown", "5 acceleration", "5 braking", "4 Unknown"), rows(detail.mList));

        // The braking event has its own screen; its map row shows the map on that event.
        Trip trip = ((HomeActivity) home).getCurrentTrip();
        EventBasedMessage braking = trip.getEventBasedMessages().get(1);
        tap(detail.mList, 4);
        TripMessageDetailFragment event = (TripMessageDetailFragment) shown(home);
        assertEquals(Arrays.asList("2 null", "7 braking", "8 " + braking.getText()), rows(event.list));
        tap(event.list, 0);
        GoogleMap map = ((TripMapFragment) shown(home)).map;
        List<String> markers = new ArrayList<>();
        map.markers.forEach(marker -> markers.add(marker.getTitle()));
        assertEquals(Arrays.asList("Start", "End", "acceleration", "braking"), markers);
        assertEquals(3, map.polylines.size()); // the route and each event's stretch
        assertBounds(braking.getLocations(), map.camera.bounds);

        // Back on the trip, its map row shows the whole route.
        home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        AppHost.idle(500);
        tap(((TripDetailFragment) shown(home)).mList, 0);
        map = ((TripMapFragment) shown(home)).map;
        assertEquals(4, map.markers.size());
        assertBounds(trip.getTripLocations(), map.camera.bounds);
    }

    /** The points head north, so the first is the south-west corner and the last the north-east. */
    static void assertBounds(List<LatLng> points, LatLngBounds bounds) {
        assertEquals(points.get(0).latitude, bounds.southwest.latitude, 1e-9);
        assertEquals(points.get(points.size() - 1).latitude, bounds.northeast.latitude, 1e-9);
    }

    /** A detail list's rows: type and title. */
    static List<String> rows(RecyclerView list) {
        TripDetailAdapter adapter = (TripDetailAdapter) list.getAdapter();
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            rows.add(adapter.getItemViewType(i) + " " + adapter.getItem(i).title);
        }
        return rows;
    }

    static Fragment shown(Activity home) {
        return ((AppCompatActivity) home).getSupportFragmentManager().findFragmentById(R.id.container);
    }

    static String month(long millis) {
        return new SimpleDateFormat("MMMM").format(new Date(millis));
    }

    /** The list's rows: a month with its trip count, a trip's title, or the warning row. */
    static List<String> rows(TripListFragment list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.mAdapter.getItemCount(); i++) {
            TripListItem item = list.mAdapter.getItem(i);
            rows.add(item == null ? "warning" : item.type == TripListItem.TYPE_TITLE ? item.title + " " + item.eventCount : item.title);
        }
        return rows;
    }

    static int tripRows(TripListFragment list) {
        return (int) rows(list).stream().filter(TRIP::equals).count();
    }

    static void waitUntil(BooleanSupplier done) {
        // The main thread runs often, as on a device: the trip stream's buffer is small.
        for (int i = 0; i < 4000 && !done.getAsBoolean(); i++) {
            AppHost.idle(10);
            AppHost.pause(10);
        }
        assertTrue(done.getAsBoolean());
    }

    /** Taps the row at the adapter position as a finger does. */
    static void tap(RecyclerView list, int position) {
        list.scrollToPosition(position);
        AppHost.idle(100);
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        float x = row.getX() + row.getWidth() / 2f;
        float y = row.getY() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        AppHost.idle(500);
    }

    /** Picks the drawer item at the position. */
    static void drawer(Activity home, int position) {
        RecyclerView items = (RecyclerView) home.findViewById(R.id.RecyclerView);
        items.findViewHolderForAdapterPosition(position).itemView.performClick();
        ((AppCompatActivity) home).getSupportFragmentManager().executePendingTransactions();
        shown(home).getChildFragmentManager().executePendingTransactions();
    }

    /**
     * Drags a finger down the view and lets go. The host draws no frames, so the end of the
     * spinner's animation (which starts the refresh) is played here as the last frame would.
     */
    static void pull(ViewGroup swipe) throws Exception {
        long t = SystemClock.uptimeMillis();
        float x = swipe.getWidth() / 2f;
        for (int y = 10, action = MotionEvent.ACTION_DOWN; y <= 400; y += 30, action = MotionEvent.ACTION_MOVE) {
            swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + y, action, x, y, 0));
        }
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_UP, x, 400, 0));
        Method end = View.class.getDeclaredMethod("onAnimationEnd");
        end.setAccessible(true);
        for (int i = 0; i < swipe.getChildCount(); i++) {
            if (swipe.getChildAt(i).getAnimation() != null) {
                end.invoke(swipe.getChildAt(i));
            }
        }
    }
}
