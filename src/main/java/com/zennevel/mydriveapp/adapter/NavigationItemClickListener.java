package com.zennevel.mydriveapp.adapter;

import com.zennevel.mydriveapp.mydriveclasses.MyDriveFragment;

/**
 * OnClickListener for the navigation drawer items
 */
public interface NavigationItemClickListener {
    /**
     * The implementer decides from shouldCloseNavigation whether the drawer closes after the
     * click.
     */
    void onItemClick(int groupPos, MyDriveFragment myDriveFragment, boolean shouldCloseNavigation);
}
