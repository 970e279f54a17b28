/*
 * Shows the about screen from the base layout and fills one text view with the version label, a
 * space and the app's version name. Nothing on the screen is refreshed later.
 */
package com.zennevel.mydriveapp.About;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zennevel.mydriveapp.R;
import com.zennevel.mydriveapp.mydriveclasses.MyDriveFragment;
import com.zennevel.mydriveapp.utils.AppUtilities;

/**
 * About (item 8, from the drawer): the app's name, version and a short description.
 */
public class AboutFragment extends MyDriveFragment {

    @Override
    protected int getViewResource() {
        return R.layout.fragment_about;
    }

    @Override
    protected String getTitle() {
        return getString(R.string.menu_about);
    }

    @Override
    public void refreshFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base class inflates fragment_about, so about_version must exist in that layout,
        // since findViewById returns null otherwise.
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        ((TextView) rootView.findViewById(R.id.about_version)).setText(
                getString(R.string.version) + " " + AppUtilities.getAppVersionName(getContext()));
        return rootView;
    }
}
