/*
 * Shows the current trip, read from HomeActivity, as a RecyclerView list. The list holds a map
 * item, a title or advice item, a start item, one item per event and an end item. createList fills
 * the items field before the TripDetailAdapter is built over it. The touch listener maps a tapped
 * row back to the trip's message lists through each item's driveTripsIndex, then asks HomeActivity
 * to open the message detail or map screen. When there is no current trip, the fragment sends
 * HomeActivity back to the trips screen and leaves the list without an adapter. getTitle and
 * getTripSummary then still assume trip is set.
 */
package com.zennevel.mydriveapp.trips;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.zennevel.drivekit.trip.EventBasedMessage;
import com.zennevel.drivekit.trip.Trip;
import com.zennevel.drivekit.trip.TripMessage;
import com.zennevel.mydriveapp.R;
import android.support.v7.widget.DividerItemDecoration;
import com.zennevel.mydriveapp.adapter.RecyclerItemClickListener;
import com.zennevel.mydriveapp.adapter.TripDetailAdapter;
import com.zennevel.mydriveapp.home.HomeActivity;
import com.zennevel.mydriveapp.home.HomeFragmentManager;
import com.zennevel.mydriveapp.mydriveclasses.MyDriveFragment;
import com.zennevel.mydriveapp.utils.DateTimeHelper;
import com.zennevel.sdk.TelematicsCore;

import java.util.ArrayList;

public class TripDetailFragment extends MyDriveFragment {

    /**
     * Only created when a current trip exists, so click handling and anything reading it depend on
     * that branch of onCreateView.
     */
    private TripDetailAdapter mAdapter;
    /**
     * Filled by ButterKnife.bind in onCreateView, so it is null before the view exists.
     */
    @Bind(R.id.trip_detail_list)
    RecyclerView mList;
    private Trip trip;
    /**
     * -1 marks that event-based messages are listed. Otherwise it holds the number of plain trip
     * messages, or stays 0 when there are none. Example: a trip with 3 trip messages and no
     * event-based ones gives 3. The value reaches the map and start items through setEventCount.
     */
    private int eventMessageCount = 0;
    /**
     * Rows in display order, appended by createList and handed to the adapter.
     */
    private ArrayList<TripListItem> items = new ArrayList<>();


    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState){
        // Binding must follow creation of the root view so that mList is set before the list setup
        // below uses it.
        View rootView = super.onCreateView(inflater,container,savedInstanceState);
        ButterKnife.bind(this,rootView);

        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager( getActivity() );
        // The host activity must be a HomeActivity, since it is cast here and again in the click
        // handler.
        trip = ((HomeActivity)getActivity()).getCurrentTrip();
        if( trip == null )
            ((HomeActivity)getActivity()).onItemSelected(HomeFragmentManager.FRAGMENT_TRIPS);
        else {
            // eventMessageCount has to be decided before createList runs, because createList
            // copies it into the map and start items.
            if( TripHelper.hasTripEvent(getContext(),trip) )
                eventMessageCount = -1;
            else if( trip.getTripMessages() != null )
                eventMessageCount = trip.getTripMessages().size();
            createList();


            // The adapter is built only after createList, so it starts with the complete row list.
            mAdapter = new TripDetailAdapter( getContext(), items);

            mList.setHasFixedSize(true);
            mList.setAdapter(mAdapter);
            mList.addItemDecoration(new DividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL));
            mList.setLayoutManager( mLayoutManager );
            // One handler serves every row; it chooses the action by view type, and rows of other
            // types ignore the tap.
            mList.addOnItemTouchListener(new RecyclerItemClickListener( getActivity().getBaseContext(), (view, position) -> {
                int type = mAdapter.getItemViewType(position);
                switch ( type ){
                    case TripListItem.TYPE_EVENT:
                        // driveTripsIndex is the index in the trip's message list, not the adapter
                        // position. Three header rows come first, so the event row at position 3
                        // carries index 0.
                        TripListItem item = mAdapter.getItem(position);

                        // hasTripEvent is asked again here, and gives the same answer createList
                        // used, so the index selects from the same list that built the row.
                        if (TripHelper.hasTripEvent(getContext(),trip)) {
                            EventBasedMessage message = trip.getEventBasedMessages().get(item.driveTripsIndex);
                            ((HomeActivity) getActivity()).loadTripMessageDetailScreen( message );
                        } else {
                            // The map screen receives the tapped message plus a date string taken
                            // from the first trip message's time in the device locale.
                            TripMessage message = trip.getTripMessages().get(item.driveTripsIndex);
                            ((HomeActivity) getActivity()).loadTripMapScreen(message,
                                    DateTimeHelper.timeInMillisToDateAndTime(trip.getTripMessages().get(0).getTimeMillis(),
                                            getResources().getConfiguration().locale));
                        }
                        break;
                    // The map row opens the full map with no message, and only while
                    // TelematicsCore.isConnectionInvalid() is false; otherwise the tap does
                    // nothing.
                    case TripListItem.TYPE_MAP:
                        //Map
                        if (!TelematicsCore.isConnectionInvalid())
                        ((HomeActivity)getActivity()).loadTripMapScreen( null,null );
                        break;
                }
            }));
        }
        return rootView;
    }

    /**
     * Joins the start label, start address, end label and end address with single spaces; it reads
     * trip without a null check.
     */
    @Override
    protected String getTitle() {
        return getString(R.string.location_start) + " " + trip.getStartAddress() + " "
                + getString( R.string.location_end) + " " +  trip.getEndAddress();
    }
    /**
     * Appends rows in a fixed order: map, title, start, one per event, end. Two events give six
     * rows at positions 0 to 5.
     */
    private void createList(){
        // The map row's footer is TripHelper.tripInfo in the unit TelematicsCore reports, and its
        // image URL is empty when the trip has no locations.
        items.add(
                new TripListItemBuilder()
                        .setFooter( TripHelper.tripInfo( getContext(), trip, TelematicsCore.isUnitInMiles() ) )
                        .setEventCount( eventMessageCount )
                        .setMapUrl(TripHelper.generateMapUrl(getContext(), trip))
                        .setType( TripListItem.TYPE_MAP ).build());

        String title;
        // The title comes from the score-based message body when that resource flag is on.
        // Otherwise it is the enhanced title when event-based messages are shown, or else the
        // summary title, a blank line and the advice chosen by getTripSummary.
        if( getResources().getBoolean( R.bool.has_score_based_messages) )
            title = trip.getScoreBasedMessage().getBody();
        else {
            if (TripHelper.hasTripEvent(getContext(),trip))
                title = getString( R.string.trip_detail_enhanced_title );
            else
                title = getString(R.string.trip_summary_title) +
                        "\n\n" + getString(getTripSummary());
        }
        items.add( new TripListItemBuilder()
                .setTitle( title )
                .setType(TripListItem.TYPE_TITLE).build() );

        items.add(new TripListItemBuilder()
                .setTitle(trip.getStartAddress())
                .setFooter( DateTimeHelper.timeInMillisToHour( trip.getStartTimeMillis(),
                        getResources().getConfiguration().locale))
                .setEventCount( eventMessageCount )
                .setType(TripListItem.TYPE_EVENT_TITLE).build());

        // Counts up from 0 as rows are added, giving each event row the index of its message in
        // the source list for the click handler.
        int position = 0;
        if (TripHelper.hasTripEvent(getContext(),trip)){
                for (EventBasedMessage message : trip.getEventBasedMessages())
                    items.add(
                            new TripListItemBuilder()
                                    .setTitle(message.getTitle())
                                    .setFooter(TripHelper.getTimeString(message.getStartTime()) + " - "
                                            + message.getAddress())
                                    .setEventType(TripHelper.getEventType(message.getSeverityBand()))
                                    .setDriveTripsIndex( position++ )
                                    .setType(TripListItem.TYPE_EVENT).build());
            }
        else {
                // Plain trip messages are iterated directly, so this branch relies on
                // getTripMessages returning a list.
                for (TripMessage message : trip.getTripMessages())
                    items.add(
                            new TripListItemBuilder()
                                .setTitle(getString(TripHelper.getResourceId(message.getMessageType())))
                                .setFooter(getEventMessage(message))
                                .setEventType(TripHelper.getEventType(message.getMessageType()))
                                .setDriveTripsIndex( position++ )
                                .setType(TripListItem.TYPE_EVENT).build());
        }
        // The end row gets no event count, unlike the start row.
        items.add(new TripListItemBuilder().setTitle(trip.getEndAddress())
                .setFooter( DateTimeHelper.timeInMillisToHour( trip.getEndTimeMillis(), getResources().getConfiguration().locale ))
                .setType( TripListItem.TYPE_EVENT_FOOTER ).build());
    }
    /**
     * Picks an advice string by score band, then by the first event kind with a nonzero count,
     * checked in the order braking, speeding, acceleration. Example: with a low threshold of 50, a
     * score of 40 with 0 braking and 2 speeding events returns the speeding-low advice.
     */
    private int getTripSummary(){
        int brakingEvents = trip.getBrakingEventCount();
        int speedingEvents = trip.getSpeedEventCount();
        int accelerationEvents = trip.getAccelerationEventCount();
        float tripScore = trip.getScore();
        // Only scores strictly below the low threshold are low and strictly above the medium
        // threshold are high, so a score equal to either bound falls into the medium branch.
        if(tripScore < getResources().getInteger(R.integer.trip_low_score))
        {
            if(brakingEvents>0)
                return R.string.trip_advice_braking_event_score_low;
            else
            if(speedingEvents>0)
                return R.string.trip_advice_speeding_event_score_low;
            else
            if(accelerationEvents>0)
                return R.string.trip_advice_acceleration_event_score_low;
            else
                return R.string.trip_advice_no_events_score_low;
        }
        else if(tripScore > getResources().getInteger(R.integer.trip_medium_score))
        {
            if(brakingEvents>0)
                return R.string.trip_advice_braking_event_score_high;
            else
            if(speedingEvents>0)
                return R.string.trip_advice_speeding_event_score_high;
            else
            if(accelerationEvents>0)
                return R.string.trip_advice_acceleration_event_score_high;
            else
                return R.string.trip_advice_no_events_score_high;
        }
        else{
            if(brakingEvents>0)
                return R.string.trip_advice_braking_event_score_med;
            else
            if(speedingEvents>0)
                return R.string.trip_advice_speeding_event_score_med;
            else
            if(accelerationEvents>0)
                return R.string.trip_advice_acceleration_event_score_med;
            else
                return R.string.trip_advice_no_events_score_med;
        }
    }

    @Override
    protected int getViewResource() {
        return R.layout.fragment_trip_detail;
    }
    /**
     * Footer for a plain trip message in the form "hour - address". Event-based rows build theirs
     * with TripHelper.getTimeString instead.
     */
    private String getEventMessage(TripMessage message){
        return DateTimeHelper.timeInMillisToHour(message.getTimeMillis(), getResources().getConfiguration().locale)
                + " - "
                + message.getAddress();
    }
    /**
     * The list is built once in onCreateView; refresh requests do not rebuild it.
     */
    @Override
    public void refreshFragment() {
        //Do Nothing
    }

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        // Needed for onPrepareOptionsMenu to be called for this fragment.
        setHasOptionsMenu(true);
    }
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Hides the emergency action only when the has_emergency_contacts flag is on, and the menu
        // is expected to contain that item. The superclass call also happens only in that case.
        if (getResources().getBoolean(R.bool.has_emergency_contacts)) {
            menu.findItem(R.id.action_emergency).setVisible(false);
            super.onPrepareOptionsMenu(menu);
        }
    }

}
