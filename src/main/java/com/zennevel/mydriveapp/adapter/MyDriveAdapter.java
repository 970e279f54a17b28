/*
 * Shows a settings-style list of MyDriveListItem rows in a RecyclerView, where each item's type
 * field picks one of ten layouts. getItemViewType returns that type, onCreateViewHolder inflates
 * the matching layout, the ViewHolder looks up only the views that layout has, and
 * onBindViewHolder fills them. All three switches must therefore agree on the same numbers. The
 * adapter works on the caller's list directly, and updateItem replaces an entry from any thread by
 * posting to the main looper. Toggle rows write their state back into the item and pass it on to
 * the HomeActivity settings.
 */
package com.zennevel.mydriveapp.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.zennevel.mydriveapp.R;
import com.zennevel.mydriveapp.home.HomeActivity;
import com.zennevel.mydriveapp.mydriveclasses.MyDriveListItem;
import com.zennevel.mydriveapp.utils.AnimationHelper;
import com.zennevel.mydriveapp.utils.MediaIconHelper;

import java.util.ArrayList;

import timber.log.Timber;

/**
 * Adapter for MyDriveListItems
 */
public class MyDriveAdapter extends RecyclerView.Adapter<MyDriveAdapter.ViewHolder> {

    /**
     * Used for the HomeActivity casts when binding and on clicks; inflation uses the parent's
     * context instead.
     */
    private Context context;
    /**
     * Holds the caller's list itself, since only the reference is stored, so entries replaced by
     * updateItem or toggled by clicks change that list in place.
     */
    private ArrayList<MyDriveListItem> itemList;

    /**
     *
     * @param context: context
     *
     * @param itemList: list of list items
     */
    public MyDriveAdapter(Context context, ArrayList<MyDriveListItem> itemList) {
        this.context = context;
        this.itemList = itemList;
    }

    /**
     * update the item at a specific position, and notify about the change
     * @param position
     * @param myDriveListItem
     */
    public void updateItem(final int position, final MyDriveListItem myDriveListItem) {
        // Posting to the main looper lets background threads call this, because both the list
        // write and the notify then run on the UI thread in post order.
        Handler mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.post(() -> {
            // RecyclerView throws IllegalStateException when notified while it computes a layout
            // or scrolls. The catch logs it, and by then the entry has already been replaced, so
            // the new data appears on the next bind of that position.
            try {
                itemList.set(position, myDriveListItem);
                notifyItemChanged(position);
            } catch (IllegalStateException e) {
                Timber.e(e.toString());
            }
        });
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is item.type from getItemViewType, and each value 0–9 maps to one layout. The
        // ViewHolder constructor gets the same value to decide which views to look up.
        View v = null;
        switch (viewType) {
            case 0:
                v = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.list_title, parent, false);
                break;
            case 1:
                v = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.list_small_title, parent, false);
                break;
            case 2:
                v = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.list_information, parent, false);
                break;
            case 3:
                v = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.list_information_blue, parent, false);
                break;
            case 4:
                v = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.list_button, parent, false);
                break;
            case 5:
                v = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.list_selectable, parent, false);
                break;
            case 6:
                v = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.list_open_url, parent, false);
                break;
            case 7:
                v = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.list_button_style, parent, false);
                break;
            case 8:
                v = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.list_title_icon, parent, false);
                break;
            case 9:
                v = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.list_information_blue_margin, parent, false);
                break;
        }
        return new ViewHolder(v, viewType);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // item.type is the value that chose this holder's layout, so each case touches only the
        // holder fields its constructor looked up.
        final MyDriveListItem item = itemList.get(position);
        switch (item.type) {
            //Title
            case 0:
            case 1:
            case 7:
                holder.itemTitle.setText(item.title);
                break;
            // information
            case 2:
            case 3:
            case 9:
                holder.itemTitle.setText(item.title);
                // The shortening runs in a posted task, so it happens after this bind has returned
                // rather than inside it.
                Handler mainHandler = new Handler(Looper.getMainLooper());
                mainHandler.post(() -> {
                    holder.itemContent.setText(item.content);
                    //ellipsize if the text is too long (equivalent to one line)
                    int linesCut = 1;
                    // Each pass rebuilds the text from the full content. It drops 2 × linesCut
                    // characters around the middle and inserts "...", and stops once the text fits
                    // on one line. For a 40-character content, the first pass keeps indices 0–18
                    // and 21 onward, the second keeps 0–17 and 22 onward.
                    while (holder.itemContent.getLineCount() > 1) {
                        String cutText = item.content.substring(0, item.content.length() / 2 - linesCut)
                                + "..."
                                + item.content.substring(item.content.length() / 2 + linesCut);
                        holder.itemContent.setText(cutText);
                        linesCut++;
                    }
                });
                break;
            // button
            case 4:
                holder.itemTitle.setText(item.title);
                holder.itemContent.setText(item.content);
                break;
            // open url
            case 6:
                holder.itemTitle.setText(item.title);
                holder.itemContent.setText(item.content);
                break;
            // selectable
            case 5:
                holder.itemTitle.setText(item.title);
                // The toggle image is taken from item.checked on every bind. The click listener is
                // also replaced on every bind, so a recycled holder acts on its current item.
                holder.itemSelectable_1.setBackgroundResource(item.checked ? R.drawable.toggle_on : R.drawable.toggle_off);
                holder.itemSelectable_1.setOnClickListener(view -> onSelectableClick(item, holder));
                break;
            // title with icons
            case 8:
                holder.itemTitle.setText(item.title);
                // Type 8 rows cast the context to HomeActivity without a check, so these rows need
                // an adapter built with a HomeActivity. The three icon URLs come from the app's
                // dynamic settings, not from the item.
                MediaIconHelper.setView(context, ((HomeActivity) context).getApp().getDynamicSettingsHelper().getIconUrl_1(), holder.itemSelectable_1);
                MediaIconHelper.setView(context, ((HomeActivity) context).getApp().getDynamicSettingsHelper().getIconUrl_2(), holder.itemSelectable_2);
                MediaIconHelper.setView(context, ((HomeActivity) context).getApp().getDynamicSettingsHelper().getIconUrl_3(), holder.itemSelectable_3);
                break;
        }
    }

    /**
     * Flips item.checked in place and plays the matching toggle animation on the button. It then
     * passes item.intent and the new state to HomeActivity.setSettingsOption, and skips that save
     * when the context is not a HomeActivity.
     */
    private void onSelectableClick(MyDriveListItem item, ViewHolder holder) {
        //switch item
        if (item.checked) {
            item.checked = false;
            AnimationHelper.toggleOffAnimation(holder.itemSelectable_1); //animate
        } else {
            item.checked = true;
            AnimationHelper.toggleOnAnimation(holder.itemSelectable_1); //animate
        }
        //save option
        if (context instanceof HomeActivity) ((HomeActivity) context).setSettingsOption(item.intent, item.checked);
    }

    @Override
    public int getItemCount() {
        return itemList.size();
    }

    @Override
    public int getItemViewType(int position) {
        MyDriveListItem item = itemList.get(position);
        return item.type;
    }

    /**
     * ViewHolder for the different items
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        /**
         * Views that the layout for itemType lacks stay null; onBindViewHolder reads only the ones
         * looked up for the same type.
         */
        int itemType;
        TextView itemTitle;
        TextView itemContent;
        ImageButton itemSelectable_1;
        ImageButton itemSelectable_2;
        ImageButton itemSelectable_3;

        public ViewHolder(View itemView, int viewType) {
            super(itemView);
            itemType = viewType;
            switch (itemType) {
                // Type 8 finds the title and three icon buttons, then falls through to the title
                // lookup it shares with 7, 0 and 1, which finds the same title view again.
                case 8:
                    itemTitle = (TextView) itemView.findViewById(R.id.list_item_title);
                    itemSelectable_1 = (ImageButton) itemView.findViewById(R.id.info_icon_url_1);
                    itemSelectable_2 = (ImageButton) itemView.findViewById(R.id.info_icon_url_2);
                    itemSelectable_3 = (ImageButton) itemView.findViewById(R.id.info_icon_url_3);
                    // fall through

                case 7:
                case 0:
                case 1:
                    itemTitle = (TextView) itemView.findViewById(R.id.list_item_title);
                    break;
                case 2:
                case 3:
                case 9:
                case 4:
                case 6:
                    itemTitle = (TextView) itemView.findViewById(R.id.list_item_title);
                    itemContent = (TextView) itemView.findViewById(R.id.list_item_content);
                    break;
                // Type 5 uses itemSelectable_1 for its toggle, the same field that type 8 uses for
                // its first icon.
                case 5:
                    itemTitle = (TextView) itemView.findViewById(R.id.list_item_title);
                    itemSelectable_1 = (ImageButton) itemView.findViewById(R.id.list_item_selectable);
                    break;
            }
        }
    }
}
