package com.zennevel.mydriveapp.mydriveclasses;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Base of the app's fragments: inflates the fragment's layout.
 */
public abstract class MyDriveFragment extends Fragment {

    protected abstract int getViewResource();

    protected abstract String getTitle();

    public abstract void refreshFragment();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(getViewResource(), container, false);
    }

    /**
     * Shows the fragment's title in the host's action bar; a fragment without one leaves it.
     */
    public void setTitle() {
        String title = getTitle();
        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        if (title != null && actionBar != null) {
            actionBar.setTitle(title);
        }
    }

    public MyDriveApplication getApp() {
        return (MyDriveApplication) getActivity().getApplication();
    }
}
