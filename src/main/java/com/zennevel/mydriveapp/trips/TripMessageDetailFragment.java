/*
 * Shows one selected event-based trip message as a three-row list: a map image, a header with
 * title, time and address, and the message text. onCreateView binds the views, reads the trip and
 * message from HomeActivity, builds the rows in createList, and then sets up the adapter, dividers
 * and layout manager. Tapping the map row opens the message's map screen when the connection check
 * passes. The screen title also comes from the message currently selected in HomeActivity.
 */
package com.zennevel.mydriveapp.trips;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.zennevel.drivekit.trip.EventBasedMessage;
import com.zennevel.drivekit.trip.Trip;
import com.zennevel.mydriveapp.R;
import android.support.v7.widget.DividerItemDecoration;
import com.zennevel.mydriveapp.adapter.RecyclerItemClickListener;
import com.zennevel.mydriveapp.adapter.TripDetailAdapter;
import com.zennevel.mydriveapp.home.HomeActivity;
import com.zennevel.mydriveapp.mydriveclasses.MyDriveFragment;
import com.zennevel.sdk.TelematicsCore;

import java.util.ArrayList;

/**
 * A Fragment for displaying trip details
 */
public class TripMessageDetailFragment extends MyDriveFragment {

    @Bind(R.id.trip_detail_list)
    RecyclerView list;

    private TripDetailAdapter adapter;
    private Trip trip;
    private EventBasedMessage message;
    /**
     * Rows in display order, passed to the adapter.
     */
    private ArrayList<TripListItem> items = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        // Binding must come before list is used below.
        ButterKnife.bind(this, rootView);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());

        // These must be set before createList, which reads both the trip and the message.
        this.trip = ((HomeActivity) getActivity()).getCurrentTrip();
        this.message = ((HomeActivity) getActivity()).getCurrentEnhancedEventMessage();

        createList();

        adapter = new TripDetailAdapter(getContext(), items);

        list.setHasFixedSize(true);
        list.setAdapter(adapter);
        list.addItemDecoration(new DividerItemDecoration(this.getActivity(), LinearLayoutManager.VERTICAL));
        list.setLayoutManager(mLayoutManager);

        // Only the map row responds to taps, and only while TelematicsCore reports the connection
        // as valid.
        list.addOnItemTouchListener(new RecyclerItemClickListener(this.getActivity().getBaseContext(), new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // item type 2 is the map image
                if(adapter.getItemViewType(position) == TripListItem.TYPE_MAP && !TelematicsCore.isConnectionInvalid()) {
                    ((HomeActivity)getActivity()).loadTripMessageMapScreen(message, message.getAddress());
                }
            }
        }));

        return rootView;
    }

    private void createList() {
        // The screen width in pixels is used as the map image width and the height is fixed at
        // 200; for example, a 1080-pixel-wide screen requests a 1080 by 200 map.
        DisplayMetrics displayMetrics = new DisplayMetrics();
        WindowManager mgr = (WindowManager) this.getContext().getSystemService(Context.WINDOW_SERVICE);
        mgr.getDefaultDisplay().getMetrics(displayMetrics);

        items.add(new TripListItemBuilder()
                .setFooter(TripHelper.tripInfo(getContext(), this.trip, TelematicsCore.isUnitInMiles()))
                .setEventCount(-1)
                .setMapUrl(TripHelper.generateMapUrl(getContext(), this.trip, this.message, displayMetrics.widthPixels, 200))
                .setType(TripListItem.TYPE_MAP)
                .build());

        // Header footer reads as "<start time> - <address>", and the event type sets the header's
        // positive or negative style.
        items.add(new TripListItemBuilder()
                .setTitle(this.message.getTitle())
                .setFooter(TripHelper.getTimeString(this.message.getStartTime()) + " - " + this.message.getAddress())
                .setEventType(TripHelper.getEventType(message.getSeverityBand()))
                .setType(TripListItem.TYPE_EVENT_DETAIL_HEADER)
                .build());

        // The message body is carried in the title field of a text row.
        items.add(new TripListItemBuilder()
                .setTitle(this.message.getText())
                .setType(TripListItem.TYPE_EVENT_DETAIL_TEXT)
                .build());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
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
    public void refreshFragment() {

    }

    @Override
    protected int getViewResource() {
        // Layout resource given to the base class; it must contain trip_detail_list for binding.
        return R.layout.fragment_trip_detail;
    }

    @Override
    protected String getTitle() {
        // The title is read from the activity again, so it follows the message currently selected
        // there.
        return ((HomeActivity) getActivity()).getCurrentEnhancedEventMessage().getTitle();
    }
}
