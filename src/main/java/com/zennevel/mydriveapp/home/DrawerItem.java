package com.zennevel.mydriveapp.home;

import com.zennevel.mydriveapp.mydriveclasses.MyDriveFragment;

/**
 * This class represents an item in the drawer
 */
public class DrawerItem {
    private int drawerIconId;
    private String drawerItemTitle;
    private MyDriveFragment targetFragment;
    private boolean addToBackStack;

    /**
     * Keeps the given fragment instance as is; getTargetFragment returns this same object on every
     * call, so every selection of this item reuses one fragment.
     */
    public DrawerItem(int drawerIconId, String drawerItemTitle, MyDriveFragment targetFragment, boolean addToBackStack) {
        this.drawerIconId = drawerIconId;
        this.drawerItemTitle = drawerItemTitle;
        this.targetFragment = targetFragment;
        this.addToBackStack = addToBackStack;
    }

    /**
     * @return  The resource ID of the drawer icon
     */
    public int getDrawerIconId() {
        return drawerIconId;
    }

    /**
     * @return The title of the drawer item
     */
    public String getDrawerItemTitle() {
        return drawerItemTitle;
    }

    /**
     * @return The MyDrive fragment associated with this drawer item
     */
    public MyDriveFragment getTargetFragment() {
        return targetFragment;
    }

    /**
     * @return  True if the drawer fragment should be added to the backstack.
     */
    public boolean isAddToBackStack() {
        return addToBackStack;
    }
}
