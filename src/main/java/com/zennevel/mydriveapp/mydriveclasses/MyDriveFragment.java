package com.zennevel.mydriveapp.mydriveclasses;

import android.os.Bundle;
import android.support.v4.app.Fragment;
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

    public MyDriveApplication getApp() {
        return (MyDriveApplication) getActivity().getApplication();
    }
}
