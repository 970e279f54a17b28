package com.zennevel.mydriveapp.trips;

import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zennevel.drivekit.trip.Trip;
import com.zennevel.mydriveapp.R;
import com.zennevel.mydriveapp.home.HomeActivity;
import com.zennevel.mydriveapp.home.HomeFragmentManager;
import com.zennevel.mydriveapp.mydriveclasses.MyDriveActivity;
import com.zennevel.mydriveapp.mydriveclasses.MyDriveFragment;
import com.zennevel.sdk.DataProvider;
import com.zennevel.sdk.TelematicsCore;
import com.zennevel.telematics.data.DataAgent;

import java.util.ArrayList;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

import timber.log.Timber;

/**
 * Fragment used to display a message when there are no trips recorded, and respond with two actions -
 * one for a sample trip and one to launch the driving session.
 */
public class NoTripsRecordedFragment extends MyDriveFragment {
    CompositeSubscription subscription;

    @Bind(R.id.no_trips_sample_trip)
    Button sampleTripButton;

    @Bind(R.id.no_trips_record_trip)
    Button recordTrip;

    @Bind(R.id.no_trips_title)
    TextView title;

    @Bind(R.id.no_trips_message)
    TextView message;

    @Bind(R.id.no_trip_swipe_refresh) SwipeRefreshLayout swipeRefreshLayout;

    HomeActivity homeActivity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, final Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        ButterKnife.bind(this, rootView);

        // Below API 16 the bundled Roboto font is set explicitly on the title and message.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            Typeface font = Typeface.createFromAsset(getContext().getAssets(), "Roboto-Regular.ttf");
            title.setTypeface(font);
            message.setTypeface(font);
        }

        swipeRefreshLayout.setOnRefreshListener(() -> {
           refreshList();
        });

        // Cached for loadTripListFragment, so the host activity must be a HomeActivity.
        homeActivity = (HomeActivity)getActivity();
        return rootView;
    }

    /**
     * Gets the title
     */
    @Override
    protected String getTitle() {
        return getString(R.string.trips);
    }

    /**
     * When we resume, add a subscription for the trip list update.
     *
     */
    @Override
    public void onResume() {
        super.onResume();

        // Posted so that it runs once the layout has been attached, rather than during resume.
        swipeRefreshLayout.post(() -> swipeRefreshLayout.setRefreshing(true));

        // A new composite is created on every resume because onPause unsubscribes the old one. An
        // unsubscribed CompositeSubscription immediately unsubscribes anything added to it later.
        subscription = new CompositeSubscription();
        subscription.add(DataProvider
                .getTripSubjectV2()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribe(
                        trips -> setTripList(trips),
                        (Throwable e) -> errorPublisher(e)
                )
        );

        // The refresh is requested after subscribing so that its result reaches setTripList.
        refreshList();
    }

    /**
     * unsubscribe from trips subscription
     */
    @Override
    public void onPause() {
        super.onPause();
        if (subscription != null) {
            subscription.unsubscribe();
        }
    }

    /**
     * When trips are loaded, switch to the trip list if there are any and stop the refresh animation.
     *
     * @param trips the trip list
     */
    final void setTripList(ArrayList<Trip> trips) {
        // Results can arrive after the fragment has been detached; in that case nothing is
        // touched.
        if (isAdded()) {
            if (trips == null) {
                swipeRefreshLayout.setRefreshing(false);
            } else {
                // Any trip at all switches to the trip list, once: the rest of this refresh goes to
                // the list. An empty list keeps this screen and only stops the spinner.
                if (trips.size()>0) {
                    subscription.unsubscribe();
                    loadTripListFragment();
                }
                if (swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }
            }
        }
    }

    private void loadTripListFragment(){
         homeActivity.onItemSelected(HomeFragmentManager.FRAGMENT_TRIPS);
    }

    /**
     * When we error, get trips from local storage and use them instead.
     *
     * @param throwable exception
     */
    final void errorPublisher(Throwable throwable) {
        if (isAdded()) {
            Timber.e(throwable, "tripsToObservable");
            // Falls through to the local trips even after handleAppTerminated has been called.
            if (DataAgent.isClientUnauthorised()) {
                ((MyDriveActivity) getActivity()).handleAppTerminated(getActivity());
            }

            // Stored trips stand in for the server list, so the screen still switches away if any
            // trips exist locally.
            setTripList(TelematicsCore.getLocalTrips());
        }
    }

    /**
     * Refresh the list, or cancel out the animation if the connection is not usable.
     */
    final void refreshList() {
        // No request is made on an unusable connection, so the spinner has to be stopped here; no
        // result will arrive to clear it. Posted, so it runs after the start that onResume posts.
        if (TelematicsCore.isConnectionInvalid()) {
            Toast.makeText(getActivity(), getString(R.string.wifi_not_enabled_error), Toast.LENGTH_SHORT).show();
            swipeRefreshLayout.post(() -> swipeRefreshLayout.setRefreshing(false));
        } else {
            // Always asks for the first page, using the configured page size.
            TelematicsCore.requestTripListRefreshV3(
                    getResources().getInteger(R.integer.trip_list_trips_per_page),
                    1,
                    getString(R.string.force_language)
            );
        }
    }

    /**
     * Sample trip action.
     *
     */
    @OnClick(R.id.no_trips_sample_trip)
    public void sampleTrip() {
    }

    /**
     * Record Trip Action
     */
    @OnClick(R.id.no_trips_record_trip)
    public void recordTrip() {
        ((HomeActivity)getActivity()).onItemSelected(HomeFragmentManager.FRAGMENT_RECORD);
    }

    @Override
    public void refreshFragment() {
    }

    /**
     * Get the view resource...
     * @return the view resource to be used...
     */
    @Override
    protected int getViewResource() {
        return R.layout.fragment_no_trips_recorded;
    }
}
