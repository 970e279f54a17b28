/*
 * When its view is created, places either the no-trips fragment (trip count of zero or less) or
 * the trip list fragment from the app's UI factory into trip_list_container through the child
 * fragment manager. The chosen fragment is tagged with its simple class name, and that name is
 * reported to analytics as the viewed screen. refreshFragment does nothing, so the choice is made
 * again only when the view is recreated.
 */
package com.zennevel.mydriveapp.trips;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zennevel.mydriveapp.R;
import com.zennevel.mydriveapp.mydriveclasses.MyDriveFragment;
import com.zennevel.sdk.TelematicsCore;

public class TripListContainerFragment extends MyDriveFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        MyDriveFragment tripFragment;

        if( TelematicsCore.getNumberOfTrips() <= 0 )
            tripFragment = getApp().getUIFactory().newNoTripsFragment();
        else
            tripFragment = getApp().getUIFactory().newTripListFragment();
        FragmentManager fm = getChildFragmentManager();
        fm.beginTransaction()
                .replace(R.id.trip_list_container, tripFragment, tripFragment.getClass().getSimpleName())
                .commitAllowingStateLoss();
        getApp().getAnalyticsReceiver().sendViewScreen( tripFragment.getClass().getSimpleName(), -1);
        return rootView;
    }

    @Override
    protected String getTitle() {
        return getString( R.string.trips);
    }

    @Override
    protected int getViewResource() {
        return R.layout.fragment_container;
    }

    @Override
    public void refreshFragment() {
        //Do Nothing
    }
}
