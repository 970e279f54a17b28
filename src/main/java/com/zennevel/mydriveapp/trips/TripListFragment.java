/*
 * Shows the user's trips as one flat list, with a month title row before each month's trips.
 * onCreateView binds the views and sets up the adapter, row taps, load-more when scrolling past
 * the end, and pull-to-refresh. onResume starts the spinner, subscribes to the trip subject and
 * shows the local trips at once, then requests page one. Trip lists reach setTripList, which
 * replaces tripList; loadList then rebuilds itemList and hands it to the adapter. The subscription
 * lives from onResume to onPause.
 */
package com.zennevel.mydriveapp.trips;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.zennevel.drivekit.trip.Trip;
import com.zennevel.drivekit.trip.TripState;
import com.zennevel.mydriveapp.R;
import com.zennevel.mydriveapp.adapter.RecyclerItemClickListener;
import com.zennevel.mydriveapp.adapter.TripListAdapter;
import com.zennevel.mydriveapp.home.HomeActivity;
import com.zennevel.mydriveapp.home.HomeFragmentManager;
import com.zennevel.mydriveapp.mydriveclasses.MyDriveActivity;
import com.zennevel.mydriveapp.mydriveclasses.MyDriveFragment;
import com.zennevel.mydriveapp.utils.DateTimeHelper;
import com.zennevel.sdk.DataProvider;
import com.zennevel.sdk.TelematicsCore;
import com.zennevel.telematics.data.DataAgent;

import java.util.ArrayList;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

import timber.log.Timber;

/**
 * Show All Trips
 */

public class TripListFragment extends MyDriveFragment {

    /**
     * Trips as last delivered. The driveTripsIndex of each trip row indexes into this list, so it
     * must be the same list the rows were built from.
     */
    ArrayList<Trip> tripList = new ArrayList<>();
    /**
     * Rows in display order: each month title is followed by that month's trips. loadList replaces
     * this list on every rebuild.
     */
    ArrayList<TripListItem> itemList = new ArrayList<>();
    TripListAdapter mAdapter;
    LinearLayoutManager mLayoutManager;
    /**
     * Grouping state used only while loadList runs; loadList resets the month and index at its
     * start.
     */
    String currentMonth = "";
    int currentMonthIndex = 0;
    int currentMonthItemCount = 0;
    int totalItemCount;
    /**
     * Created in onResume and unsubscribed in onPause, so trip updates are received only while the
     * fragment is resumed.
     */
    CompositeSubscription subscription;
    @Bind(R.id.trip_list)
    RecyclerView mList;
    @Bind(R.id.trip_list_swipe_refresh)
    SwipeRefreshLayout swipeRefreshLayout;

    public TripListFragment() {
    }

    @Override
    protected int getViewResource(){
        return R.layout.fragment_trip_list;
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        // Must run before mList and swipeRefreshLayout are used below, since binding is what
        // assigns them.
        ButterKnife.bind(this, rootView);

        mLayoutManager = new LinearLayoutManager(getActivity());
        // The adapter starts with the empty initial list; later lists reach it through setItemList
        // in loadList.
        mAdapter = new TripListAdapter(getContext(), itemList);

        mList.setHasFixedSize(true);
        mList.setAdapter(mAdapter);
        mList.setLayoutManager(mLayoutManager);

        mList.addOnItemTouchListener(new RecyclerItemClickListener(getActivity().getBaseContext(),
                (view, position) -> {
                    if (position != -1 && mAdapter.getItem(position) != null && position < mAdapter.getItemCount()) {
                        // A trip row that does not show the recording icon opens the trip screen,
                        // but only when it is active. loadList marks only scored processed trips
                        // active. A row with the recording icon switches to the record screen
                        // instead.
                        if (mAdapter.getItemViewType(position) == TripListItem.TYPE_TRIP && mAdapter.getItemImage(position) != R.drawable.ico_record_start) {
                            if (mAdapter.getItemActive(position)) {
                                ((HomeActivity) getActivity()).loadTripScreen(tripList.get(mAdapter.getDriveTripsItemIndex(position)));
                            }
                        }else if(mAdapter.getItemImage(position) == R.drawable.ico_record_start){
                            ((HomeActivity) getActivity()).onItemSelected(HomeFragmentManager.FRAGMENT_RECORD);
                        }
                    }
                }));

        mList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (dy > 0) { // only when scrolling towards the end of the list
                    // The end counts as reached only when the last row is fully visible. A load
                    // also needs no refresh spinner running and showLoadingMoreView to return
                    // true.
                    int lastVisibleItemPosition = mLayoutManager.findLastCompletelyVisibleItemPosition();
                    totalItemCount = mLayoutManager.getItemCount();

                    if (lastVisibleItemPosition == totalItemCount - 1 && !swipeRefreshLayout.isRefreshing() && mAdapter.showLoadingMoreView()) {
                        //we're at the end of the list
                        mList.scrollToPosition(mAdapter.getItemCount() - 1);
                        // Requests the page after the trips already loaded.
                        refreshList(true);
                    }
                }
            }
        });

        // Pull-to-refresh requests page one again instead of the next page.
        swipeRefreshLayout.setOnRefreshListener(
                () -> refreshList(false)
        );

        return rootView;
    }

    @Override
    protected String getTitle() {
        return getString(R.string.trips);
    }

    @Override
    public void refreshFragment() {
    }

    @Override
    public void onResume() {
        super.onResume();
        // Posted to the view's queue, so the spinner starts after the current pass. refreshList
        // posts its stop the same way, so it runs after this start.
        swipeRefreshLayout.post(() -> swipeRefreshLayout.setRefreshing(true));
        subscription = new CompositeSubscription();
        // Trip lists are delivered on the main thread to setTripList and errors go to
        // errorPublisher. Adding this to the composite lets onPause cancel it.
        subscription.add(
                DataProvider.getTripSubjectV2()
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeOn(Schedulers.newThread())
                        .subscribe(this::setTripList, this::errorPublisher));

        // Local trips fill the list right away, before the page-one request below is made.
        setTripList(TelematicsCore.getLocalTrips());
        refreshList(false);
    }

    /**
     * Does nothing once the fragment is detached. Otherwise it logs the error, passes an
     * unauthorised client to the activity, and falls back to the local trips.
     */
    final void errorPublisher(Throwable e) {
        if (isAdded()) {
            Timber.e(e, "tripsToObservable");
            if (DataAgent.isClientUnauthorised()) {
                ((MyDriveActivity) getActivity()).handleAppTerminated(getActivity());
            }
            setTripList(TelematicsCore.getLocalTrips());
        }
    }

    /**
     * loadMore chooses the page: false asks for page one, true asks for the page after tripList.
     */
    private void refreshList(boolean loadMore) {
        // With no usable connection nothing is requested and the spinner is stopped (posted, so
        // after the start that onResume posts).
        if (TelematicsCore.isConnectionInvalid()) {
            Toast.makeText(getActivity(), getString(R.string.wifi_not_enabled_error), Toast.LENGTH_SHORT).show();
            swipeRefreshLayout.post(() -> swipeRefreshLayout.setRefreshing(false));
        } else if (loadMore) {
            // The page after the trips loaded so far (month title rows are not counted).
            int pageNumber = tripList.size() / (getResources().getInteger(R.integer.trip_list_trips_per_page)) + 1;
            // For example, with 10 trips per page, 25 loaded trips give 25 / 10 + 1 = page 3.
            // Exactly 20 trips also give page 3.
            TelematicsCore.requestTripListRefreshV3(getResources().getInteger(R.integer.trip_list_trips_per_page), pageNumber, getString(R.string.force_language));
        } else{
            TelematicsCore.requestTripListRefreshV3(getResources().getInteger(R.integer.trip_list_trips_per_page),1, getString(R.string.force_language));
        }
    }

    /**
     * A null list carries no new data: a pending load-more row is hidden, the rows are rebuilt
     * from the current tripList, and the spinner is stopped. A non-null list replaces tripList as
     * a whole rather than being appended.
     */
    final void setTripList(ArrayList<Trip> tripList) {
        if (isAdded()) {
            if (tripList == null) {
                if (mAdapter.isLoadingMore()) {
                    mAdapter.hideLoadingMoreView();
                    loadList();
                }
                swipeRefreshLayout.setRefreshing(false);
            } else {
                // The parameter shadows the field, so this. is needed to store it.
                this.tripList = tripList;
                loadList();
            }
        }
    }

    private void loadList() {
        itemList = new ArrayList<>();
        currentMonth = "";
        currentMonthIndex = 0;
        // With a null tripList, the adapter keeps its previous rows.
        if (tripList != null) {
            // Counts every trip, including deleted ones and ones that throw, so each row's
            // driveTripsIndex stays the trip's index in tripList.
            int position = 0;
            for (Trip item : tripList) {
                int state = item.getState();
                try {
                    if (state != TripState.DELETED) {
                        //Getting the trip month
                        String itemMonth = DateTimeHelper.timeInMillisToMonth(item.getStartTimeMillis(), getResources().getConfiguration().locale);
                        //Creating a new month item if a new month is found
                        if (!currentMonth.equals(itemMonth)) {
                            // A new title row is added whenever the month changes, so trips must
                            // arrive grouped by month. For Jan, Jan, Feb the rows are: title Jan,
                            // trip, trip, title Feb, trip. A month met again later gets a second
                            // title.
                            currentMonthItemCount = 0;
                            currentMonth = itemMonth;
                            itemList.add(new TripListItemBuilder().setTitle(itemMonth).setType(TripListItem.TYPE_TITLE).build());
                            int index = itemList.size() - 1;
                            if( index > 0 ){
                                // After the add, the size is at least 1, so this index always
                                // points at the current month's title row.
                                currentMonthIndex = index;
                            }else{
                                currentMonthIndex = 0;
                            }
                        }

                        //Updating the month item count, then creating the trip item to be added on the list
                        currentMonthItemCount++;
                        // The title row is rebuilt after each trip with the running count. In the
                        // example, Jan's title ends with 2 and Feb's with 1.
                        itemList.set(currentMonthIndex, new TripListItemBuilder()
                                .setTitle(itemMonth)
                                .setEventCount(currentMonthItemCount)
                                .setType(TripListItem.TYPE_TITLE)
                                .build());
                        String title = "";
                        // The default footer is the trip duration; only scored processed trips
                        // replace it.
                        String footer = TripHelper.calculateTripTime(item.getStartTimeMillis(), item.getEndTimeMillis());
                        // Keeps -1 for states the switch does not list and for scored processed
                        // trips; uploaded trips get 0.
                        int icon = -1;
                        boolean active = false;
                        switch (item.getState()) {
                            case TripState.CREATED:
                            case TripState.STARTED:
                                title = getString(R.string.recording);
                                icon = R.drawable.ico_record_start;
                                break;
                            case TripState.ENDED:
                                title = getString(R.string.pending_upload);
                                icon = R.drawable.uploading;
                                break;
                            case TripState.UPLOADING:
                                title = getString(R.string.uploading);
                                icon = R.drawable.uploading;
                                break;
                            case TripState.UPLOADED:
                                title = getString(R.string.processing);
                                icon = 0;
                                break;
                            case TripState.PROCESSED:
                                title = getString(R.string.couldnt_map_trip);
                                icon = R.drawable.unabled_to_map_trip;
                                // A processed trip with a score of 0 or less keeps the
                                // could-not-map title and icon. Above 0, it gets the start and end
                                // addresses, an info footer, and becomes tappable.
                                if (item.getScore() > 0) {
                                    //Trip mapped and scored
                                    String from = item.getStartAddress();
                                    String destination = item.getEndAddress();
                                    title = getString(R.string.location_start) + " " + from + " " + getString(R.string.location_end) + " " + destination;
                                    footer = TripHelper.tripInfo(getContext(), item, TelematicsCore.isUnitInMiles());
                                    icon = -1;
                                    active = true;
                                }
                                break;
                            case TripState.DISCARDED_CLIENT_ERROR:
                            case TripState.DISCARDED_SERVER_REJECTED:
                            case TripState.DISCARDED_SERVER_ERROR:
                            case TripState.DISCARDED_DORMANT:
                                title = getString(R.string.couldnt_map_trip);
                                icon = R.drawable.unabled_to_map_trip;
                                break;
                        }

                        String header = DateTimeHelper.timeInMillisToDateAndTime(item.getStartTimeMillis(), getResources().getConfiguration().locale);
                        int eventCount;
                        // Set to -1 when hasTripEvent is true; otherwise it is the number of trip
                        // messages.
                        if (TripHelper.hasTripEvent(getContext(), item)) {
                            eventCount = -1;
                        } else {
                            eventCount = item.getTripMessages().size();
                        }

                        String mapUrl = TripHelper.generateMapUrl(getContext(), item);

                        itemList.add(new TripListItemBuilder()
                                .setTitle(title)
                                .setHeader(header)
                                .setFooter(footer)
                                .setMapUrl(mapUrl)
                                .setEventCount(eventCount)
                                .setDriveTripsIndex(position)
                                .setActive(active)
                                .setImage(icon)
                                .setType(TripListItem.TYPE_TRIP)
                                .build());
                    }
                } catch (Exception e) {
                    // A trip that throws is logged and skipped, while the position count still
                    // moves on for the trips after it.
                    e.printStackTrace();
                    Timber.e("ERROR");
                }
                position++;
            }
            // The adapter gets the new list; the old itemList is not reused.
            mAdapter.setItemList(itemList);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops delivery to setTripList while paused; onResume subscribes again.
        if (subscription != null) {
            subscription.unsubscribe();
        }
    }
}
