/*
 * Feeds a RecyclerView from a list of TripListItem rows, inflating a layout per item type and
 * filling title and trip rows from the item's fields. When TelematicsCore reports an invalid
 * connection, a warning row with no item occupies adapter position 0 and every item shifts down by
 * one, so getItemCount, getItemViewType and getItem all read the same flag and must stay in step.
 * The adapter keeps the caller's list reference and appends or removes a shared loading row in it
 * through showLoadingMoreView and hideLoadingMoreView, with isLoadingMore keeping at most one such
 * row.
 */
package com.zennevel.mydriveapp.adapter;

import android.content.Context;
import android.graphics.PorterDuff;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zennevel.mydriveapp.R;
import com.zennevel.mydriveapp.trips.TripHelper;
import com.zennevel.mydriveapp.trips.TripListItem;
import com.zennevel.mydriveapp.trips.TripListItemBuilder;
import com.zennevel.sdk.TelematicsCore;

import java.util.ArrayList;

public class TripListAdapter extends RecyclerView.Adapter<TripListAdapter.ViewHolder> {

	/**
	 * True while the loading row sits at the end of itemList; guards showLoadingMoreView from
	 * appending a second one.
	 */
	private boolean isLoadingMore;

	/**
	 * One instance reused for every add and remove, so the removal in hideLoadingMoreView looks up
	 * the same object that was appended.
	 */
	private TripListItem loadingMoreItem;

	/**
	 * Holder whose cached views depend on the view type; only title and trip types look up
	 * children, so holders for the connection-invalid and loading types leave every view field
	 * null.
	 */
	public static class ViewHolder extends RecyclerView.ViewHolder {
		// View type this holder was created for
		int itemType;

		// Trip title
		TextView title;

		// Trip header
		TextView header;

		// Trip footer
		TextView footer;

		// Event count
		TextView eventCount;

		// Layout of Event Count
		View eventCountLayout;

		// Map
		ImageView map;

		// Layout of map
		RelativeLayout map_layout;

		// Processing progress bar
		ProgressBar processing;

		// Processing image
		ImageView image;

		public ViewHolder(View itemView, int ViewType) {
			super(itemView);
			itemType = ViewType;
			switch (itemType) {
				case TripListItem.TYPE_TITLE:
					title = (TextView) itemView.findViewById(R.id.trip_list_item_title);
					eventCount = (TextView) itemView.findViewById(R.id.trip_list_event_count);
					break;
				case TripListItem.TYPE_TRIP:
					title = (TextView) itemView.findViewById(R.id.trip_list_item_title);
					header = (TextView) itemView.findViewById(R.id.trip_list_text_header);
					footer = (TextView) itemView.findViewById(R.id.trip_list_text_footer);
					eventCount = (TextView) itemView.findViewById(R.id.trip_list_event_count);
					eventCountLayout = itemView.findViewById(R.id.trip_list_event_count_layout);
					map = (ImageView) itemView.findViewById(R.id.trip_list_map);
					map_layout = (RelativeLayout) itemView.findViewById(R.id.trip_list_map_layout);
					processing = (ProgressBar) itemView.findViewById(R.id.trip_list_progress);
					image = (ImageView) itemView.findViewById(R.id.trip_list_image);
					break;
			}
		}
	}


	// Keep the list of trips here
	private ArrayList<TripListItem> itemList;

	// Keep the context as well
	private Context context;

	public TripListAdapter(final Context context, final ArrayList<TripListItem> itemList) {
		this.itemList = itemList;
		this.context = context;
	}

	/**
	 * Updates the list of trip items the adapter holds.
	 *
	 * @param itemList the new list of trip items
	 */
	public void setItemList(final ArrayList<TripListItem> itemList) {
		this.itemList = itemList;
		notifyDataSetChanged();
	}

	// Create new views (invoked by the layout manager)
	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent,
										 int viewType) {
		// Unknown view types fall through the switch and return a null holder.
		View v = null;
		ViewHolder vh = null;
		switch (viewType) {
			case TripListItem.TYPE_TITLE:
				v = LayoutInflater.from(parent.getContext())
						.inflate(R.layout.trip_list_title, parent, false);
				vh = new ViewHolder(v, viewType);
				break;
			case TripListItem.TYPE_TRIP:
				v = LayoutInflater.from(parent.getContext())
						.inflate(R.layout.trip_list_trip, parent, false);
				vh = new ViewHolder(v, viewType);
				break;
			case TripListItem.TYPE_CONNECTION_INVALID:
				v = LayoutInflater.from(parent.getContext())
						.inflate(R.layout.trip_list_connection_invalid, parent, false);
				vh = new ViewHolder(v, viewType);
				break;
			case TripListItem.TYPE_LOADING:
				v = LayoutInflater.from(parent.getContext())
						.inflate(R.layout.trip_list_loading, parent, false);
				vh = new ViewHolder(v, viewType);
				break;
		}
		return vh;
	}

	// Replace the contents of a view (invoked by the layout manager)
	@Override
	public void onBindViewHolder(ViewHolder holder, int position) {

		// getItem yields null for the warning row, so nothing is bound there; loading rows have no
		// case and keep their inflated layout as is.
		final TripListItem trip = getItem(position);
		if (trip != null) {
			switch (trip.type) {
				case TripListItem.TYPE_TITLE:
					holder.title.setText(trip.title);
					holder.eventCount.setText(context.getResources()
							.getQuantityString(R.plurals.number_of_trips, trip.eventCount, trip
									.eventCount));
					break;
				case TripListItem.TYPE_TRIP:
					holder.title.setText(trip.title.trim());
					holder.header.setText(trip.header);

					// Holders are recycled, so both status indicators are hidden first and the
					// switch on trip.image below re-shows at most one.
					holder.processing.setVisibility(View.GONE);
					holder.image.setVisibility(View.GONE);


					if (trip.active) {
						holder.footer.setVisibility(View.VISIBLE);
						holder.map_layout.setVisibility(View.VISIBLE);
						holder.footer.setText(trip.footer);
						// An event count of -1 hides the whole count layout instead of showing
						// "-1".
						if (trip.eventCount == -1) {
							holder.eventCountLayout.setVisibility(View.GONE);
						} else {
							holder.eventCountLayout.setVisibility(View.VISIBLE);
							holder.eventCount.setText(String.valueOf(trip.eventCount));
						}
						// While the connection is invalid the warning layout replaces the map, and
						// no map image is requested.
						if (TelematicsCore.isConnectionInvalid()) {
							holder.itemView.findViewById(R.id.warning_layout).setVisibility(View.VISIBLE);
							holder.map.setVisibility(View.GONE);
						} else {
							holder.itemView.findViewById(R.id.warning_layout).setVisibility(View.GONE);
							holder.map.setVisibility(View.VISIBLE);
							TripHelper.setMapImage(context, holder.map, trip.mapUrl);
						}
					} else {
						holder.footer.setVisibility(View.GONE);
						holder.map_layout.setVisibility(View.GONE);
						holder.itemView.findViewById(R.id.warning_layout).setVisibility(View.GONE);
					}
					// trip.image of -1 shows neither indicator, 0 shows the tinted progress
					// spinner, and any other value is used as a drawable resource id.
					switch (trip.image) {
						case -1:
							break;
						case 0:
							tintProgress(holder.processing);
							holder.processing.setVisibility(View.VISIBLE);
							break;
						default:
							holder.image.setImageResource(trip.image);
							holder.image.setVisibility(View.VISIBLE);
							break;
					}
					break;
			}
		}
	}

	/**
	 * Tints the indeterminate drawable of the progress bar with the app's blue color (API 11 and above).
	 *
	 * @param progressBar the progress bar to be tinted
	 */
	private void tintProgress(ProgressBar progressBar) {
		// HONEYCOMB is API level 11; below it the spinner keeps its default color.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			progressBar.getIndeterminateDrawable().setColorFilter(context.getResources().getColor(R.color.myDriveBlue), PorterDuff.Mode.SRC_IN);
		}
	}

	// Return the size of your dataSet (invoked by the layout manager)
	@Override
	public int getItemCount() {
		// The warning row adds one position: 5 items with an invalid connection give a count of 6.
		return TelematicsCore.isConnectionInvalid() ? (itemList.size() + 1) : itemList.size();
	}

	@Override
	public int getItemViewType(int position) {
		// A null item only occurs at position 0 with an invalid connection, which maps to the
		// warning row's type.
		return getItem(position) != null ? getItem(position).type : TripListItem.TYPE_CONNECTION_INVALID;
	}

	/**
	 * Like the two accessors below, this dereferences getItem directly, so the position must
	 * belong to a real item, not the warning row.
	 */
	public int getDriveTripsItemIndex(int position) {
		return getItem(position).driveTripsIndex;
	}

	public boolean getItemActive(int position) {
		return getItem(position).active;
	}

	public int getItemImage(int position) {
		return getItem(position).image;
	}

	/**
	 * Returns true only when it appended the row; getItemCount() - 1 is the last adapter position,
	 * warning offset included.
	 */
	public boolean showLoadingMoreView() {
		if (!isLoadingMore) {
			isLoadingMore = true;
			itemList.add(getLoadingMoreItem());
			notifyItemInserted(getItemCount() - 1);
			return true;
		}
		return false;
	}

	/**
	 * Clearing the flag lets the next showLoadingMoreView append the row again.
	 */
	public void hideLoadingMoreView() {
		isLoadingMore = false;
		itemList.remove(getLoadingMoreItem());
		// After removal, the item count equals the adapter position the item held as the last row.
		notifyItemRemoved(getItemCount());
	}

	/**
	 * Built on first use with only its type set to TYPE_LOADING.
	 */
	private TripListItem getLoadingMoreItem() {

		if (loadingMoreItem == null) {
			loadingMoreItem = new TripListItemBuilder().setType(TripListItem.TYPE_LOADING).build();
		}

		return loadingMoreItem;
	}

	public boolean isLoadingMore() {
		return isLoadingMore;
	}

	// With an invalid connection, position 0 is the warning row and has no item
	public TripListItem getItem(int position) {
		// Example with an invalid connection: position 3 returns itemList.get(2); without it,
		// position 3 returns itemList.get(3).
		return TelematicsCore.isConnectionInvalid() ? (position == 0 ? null : itemList
				.get(position - 1)) : itemList
				.get(position);
	}
}
