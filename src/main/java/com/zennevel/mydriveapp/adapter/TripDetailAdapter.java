/*
 * Lays out a trip's detail screen as a RecyclerView of TripListItem cards: a map header, titles,
 * event titles, events and event footers. Each item's type serves as its view type, picks the
 * layout in onCreateViewHolder, decides which views the ViewHolder looks up, and selects the
 * binding branch, so all four must stay aligned. Some types share a layout and differ only in the
 * holder, such as the event-detail header, which reuses the event card with its timeline hidden.
 * The map header also depends on TelematicsCore's connection state at the moment of binding.
 */
package com.zennevel.mydriveapp.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zennevel.mydriveapp.R;
import com.zennevel.mydriveapp.trips.TripHelper;
import com.zennevel.mydriveapp.trips.TripListItem;
import com.zennevel.sdk.TelematicsCore;

import java.util.ArrayList;

/**
 * Adapter for the trip detail list
 */
public class TripDetailAdapter extends RecyclerView.Adapter<TripDetailAdapter.ViewHolder> {

    /**
     * The empty initial list is replaced by the caller's list in the constructor, and the adapter
     * then reads that list directly.
     */
    private ArrayList<TripListItem> itemList = new ArrayList<>();
    private Context context;

    /**
     *
     * @param context: context
     *
     * @param tripListItems: list of {@link TripListItem}
     */
    public TripDetailAdapter(Context context, ArrayList<TripListItem> tripListItems) {
        itemList = tripListItems;
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewHolder holder = null;
        switch (viewType) {
            // header with map
            case TripListItem.TYPE_MAP:
                View map = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.trip_detail_map, parent, false);
                holder = new ViewHolder(map, viewType);
                break;
            // title
            case TripListItem.TYPE_TITLE:
            // Detail text reuses the title layout, and both types bind only the title.
            case TripListItem.TYPE_EVENT_DETAIL_TEXT:
                View tripDetailTitle = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.trip_detail_title, parent, false);
                holder = new ViewHolder(tripDetailTitle, viewType);
                break;
            // event title
            case TripListItem.TYPE_EVENT_TITLE:
                View eventTitle = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.trip_detail_event_title, parent, false);
                holder = new ViewHolder(eventTitle, viewType);
                break;
            // event footer
            case TripListItem.TYPE_EVENT_FOOTER:
                View segmentFooter = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.trip_detail_event_footer, parent, false);
                holder = new ViewHolder(segmentFooter, viewType);
                break;
            // event
            case TripListItem.TYPE_EVENT:
            // The event-detail header inflates the same event layout; its ViewHolder hides the
            // timeline lines and the arrow.
            case TripListItem.TYPE_EVENT_DETAIL_HEADER:
                View eventView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.trip_detail_event, parent, false);
                holder = new ViewHolder(eventView, viewType);
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        TripListItem item = getItem(position);
        // A null entry in the list gets a transparent background and no other binding.
        if (item == null) {
            holder.itemView.setBackgroundColor(Color.TRANSPARENT);
            return;
        }
        switch (item.type) {
            case TripListItem.TYPE_MAP:
                View warningLayout = holder.itemView.findViewById(R.id.connection_invalid);
                // Checked on every bind. With an invalid connection the map image is hidden and
                // the warning shown; otherwise the warning is hidden and the image is loaded from
                // item.mapUrl. Both views are set each time because a recycled holder may still
                // carry the other state.
                if (TelematicsCore.isConnectionInvalid()) {
                    holder.map.setVisibility(View.GONE);
                    warningLayout.setVisibility(View.VISIBLE);
                } else {
                    warningLayout.setVisibility(View.GONE);
                    holder.map.setVisibility(View.VISIBLE);
                    TripHelper.setMapImage(context, holder.map, item.mapUrl);
                }
                //card footer
                holder.eventCount.setText(String.valueOf(item.eventCount));
                holder.footer.setText(item.footer);
                //do not show card footer if there are no events
                if (item.eventCount == -1) {
                    holder.eventCountLayout.setVisibility(View.GONE);
                } else {
                    holder.eventCountLayout.setVisibility(View.VISIBLE);
                }
                break;
            case TripListItem.TYPE_TITLE:
            case TripListItem.TYPE_EVENT_DETAIL_TEXT:
                holder.title.setText(item.title);
                break;
            case TripListItem.TYPE_EVENT_TITLE:
                holder.title.setText(item.title);
                //card footer
                holder.footer.setText(item.footer);
                // getQuantityString picks the plural form for eventCount in the current locale and
                // passes the same number as the format argument, so a count of 3 fills the chosen
                // form with 3.
                holder.eventCount.setText(context.getResources().getQuantityString(R.plurals.alert, item.eventCount, item.eventCount));
                //do not show card footer if there are no events
                if (item.eventCount == -1) {
                    holder.eventLayout.setVisibility(View.GONE);
                } else {
                    holder.eventLayout.setVisibility(View.VISIBLE);
                }
                break;
            case TripListItem.TYPE_EVENT:
            case TripListItem.TYPE_EVENT_DETAIL_HEADER:
                holder.title.setText(item.title);
                //card footer
                holder.footer.setText(item.footer);
                //smiley
                switch (item.eventType) {
                    case TripHelper.EVENT_TYPE_NEGATIVE:
                        holder.smile.setImageResource(R.drawable.ico_map_smiley_sad);
                        break;
                    case TripHelper.EVENT_TYPE_NEUTRAL:
                        holder.smile.setImageResource(R.drawable.ico_map_smiley_neutral);
                        break;
                    case TripHelper.EVENT_TYPE_POSITIVE:
                        holder.smile.setImageResource(R.drawable.ico_map_smiley_happy);
                        break;
                }
                break;
            case TripListItem.TYPE_EVENT_FOOTER:
                holder.title.setText(item.title);
                holder.footer.setText(item.footer);
                // Footer cards always hide the event layout, whatever the item holds.
                holder.eventLayout.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public int getItemCount() {
        return itemList.size();
    }

    @Override
    public int getItemViewType(int position) {
        return itemList.get(position).type;
    }

    /**
     * Plain list lookup, so a position outside the list throws IndexOutOfBoundsException from
     * ArrayList.get.
     */
    public TripListItem getItem(int position) {
        return itemList.get(position);
    }

    /**
     * View holder for the different cards
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        /**
         * Each holder looks up only the views its type's layout uses, and the other fields stay
         * null. Binding code must therefore read only the fields of the same type.
         */
        int itemType;

        //header
        ImageView map;
        TextView eventCount;
        View eventCountLayout;

        //title & footer, and event and footer
        TextView title;
        TextView footer;

        //event title and event footer
        View eventLayout;

        //event
        ImageView smile;

        public ViewHolder(View itemView, int viewType) {
            super(itemView);
            itemType = viewType;
            switch (itemType) {
                // The map header has no title view; its footer text and event count sit in the
                // card footer.
                case TripListItem.TYPE_MAP:
                    map = (ImageView) itemView.findViewById(R.id.trip_detail_map);
                    eventCount = (TextView) itemView.findViewById(R.id.trip_detail_event_count);
                    eventCountLayout = itemView.findViewById(R.id.trip_detail_event_count_layout);
                    footer = (TextView) itemView.findViewById(R.id.trip_detail_footer);
                    break;
                case TripListItem.TYPE_TITLE:
                case TripListItem.TYPE_EVENT_DETAIL_TEXT:
                    title = (TextView) itemView.findViewById(R.id.trip_detail_title);
                    break;
                case TripListItem.TYPE_EVENT_TITLE:
                    title = (TextView) itemView.findViewById(R.id.trip_detail_title);
                    eventCount = (TextView) itemView.findViewById(R.id.trip_detail_event_count);
                    eventLayout = itemView.findViewById(R.id.trip_detail_event_layout);
                    footer = (TextView) itemView.findViewById(R.id.trip_detail_footer);
                    break;
                case TripListItem.TYPE_EVENT_FOOTER:
                    title = (TextView) itemView.findViewById(R.id.trip_detail_title);
                    eventLayout = itemView.findViewById(R.id.trip_detail_event_layout);
                    footer = (TextView) itemView.findViewById(R.id.trip_detail_footer);
                    break;
                case TripListItem.TYPE_EVENT:
                    title = (TextView) itemView.findViewById(R.id.trip_detail_title);
                    smile = (ImageView) itemView.findViewById(R.id.trip_detail_smile);
                    footer = (TextView) itemView.findViewById(R.id.trip_detail_footer);
                    break;
                // Looks up the same three views as TYPE_EVENT, then hides parts of the timeline
                // that the shared event layout contains.
                case TripListItem.TYPE_EVENT_DETAIL_HEADER:
                    title = (TextView) itemView.findViewById(R.id.trip_detail_title);
                    smile = (ImageView) itemView.findViewById(R.id.trip_detail_smile);
                    footer = (TextView) itemView.findViewById(R.id.trip_detail_footer);
                    //hide the timeline
                    itemView.findViewById(R.id.line_up).setVisibility(View.INVISIBLE);
                    itemView.findViewById(R.id.line_down).setVisibility(View.INVISIBLE);
                    itemView.findViewById(R.id.right_arrow).setVisibility(View.GONE);
                    break;
            }
        }
    }
}
