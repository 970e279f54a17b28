/*
 * Builds the drawer's eight rows once, in the constructor, each pairing an icon, a title, a
 * fragment instance and a back-stack flag, and binds them to list_drawer_item views. A tap hands
 * the row's position, fragment and flag to the listener set through setOnItemClickListener. Until
 * a listener is set, taps do nothing.
 */
package com.zennevel.mydriveapp.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zennevel.mydriveapp.R;
import com.zennevel.mydriveapp.home.DrawerItem;
import com.zennevel.mydriveapp.mydriveclasses.UIFactory;

import java.util.ArrayList;

/**
 * Rows of the navigation drawer: the screens that only the drawer opens, with the titles
 * HomeFragmentManager gives them. Each row keeps one fragment instance for all its picks.
 */
public class DrawerAdapter extends RecyclerView.Adapter<DrawerAdapter.ViewHolder> {

    /**
     * Row order here is the position passed to the listener: trips 0, profile 1, record 2,
     * information 3, settings 4, rewards 5, FAQ 6, about 7.
     */
    private final ArrayList<DrawerItem> items = new ArrayList<>();
    private NavigationItemClickListener listener;

    public DrawerAdapter(Context context, UIFactory factory) {
        // Trips starts a fresh screen list; the others go on the back stack so Back returns.
        items.add(new DrawerItem(android.R.drawable.ic_menu_mapmode, context.getString(R.string.trips),
                factory.newTripListContainerFragment(), false));
        // The profile row gets the tabbed profile when the has_policy_tab resource is true and the
        // score screen alone otherwise. The choice is fixed for the adapter's life.
        items.add(new DrawerItem(android.R.drawable.ic_menu_myplaces, context.getString(R.string.profile),
                context.getResources().getBoolean(R.bool.has_policy_tab)
                        ? factory.newProfileFragment() : factory.newProfileScoreFragment(), true));
        items.add(new DrawerItem(android.R.drawable.ic_media_play, context.getString(R.string.record),
                factory.newRecordFragment(), true));
        items.add(new DrawerItem(android.R.drawable.ic_menu_info_details, context.getString(R.string.information),
                factory.newInformationFragment(), true));
        items.add(new DrawerItem(android.R.drawable.ic_menu_preferences, context.getString(R.string.settings),
                factory.newSettingsFragment(), true));
        items.add(new DrawerItem(android.R.drawable.star_big_on, context.getString(R.string.rewards),
                factory.newRewardsFragment(), true));
        items.add(new DrawerItem(android.R.drawable.ic_menu_help, context.getString(R.string.menu_faq),
                factory.newFAQFragment(), true));
        items.add(new DrawerItem(android.R.drawable.ic_dialog_info, context.getString(R.string.menu_about),
                factory.newAboutFragment(), true));
    }

    public void setOnItemClickListener(NavigationItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_drawer_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        DrawerItem item = items.get(position);
        holder.icon.setImageResource(item.getDrawerIconId());
        holder.title.setText(item.getDrawerItemTitle());
        holder.itemView.setOnClickListener(view -> {
            // The position is read at click time, not captured in onBindViewHolder, because the
            // holder may be rebound or moved. NO_POSITION, while the row is being removed or laid
            // out, skips the click.
            int pos = holder.getAdapterPosition();
            if (listener != null && pos != RecyclerView.NO_POSITION) {
                DrawerItem picked = items.get(pos);
                listener.onItemClick(pos, picked.getTargetFragment(), picked.isAddToBackStack());
            }
        });
    }

    @Override
    public int getItemCount() {
        // Always eight, since items is only filled in the constructor.
        return items.size();
    }

    /**
     * Holds the icon and title views, looked up once per inflated row, so binding does not search
     * the view tree again.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        TextView title;

        ViewHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.drawer_item_icon);
            title = (TextView) itemView.findViewById(R.id.drawer_item_title);
        }
    }
}
