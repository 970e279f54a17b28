/*
 * Fragment that shows a progress spinner. It binds the spinner with ButterKnife after the base
 * class creates the root view, tints the spinner's indeterminate drawable on Honeycomb and later,
 * and supplies fragment_fetching as its layout resource.
 */
package com.zennevel.mydriveapp.register;

import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.zennevel.mydriveapp.R;
import com.zennevel.mydriveapp.mydriveclasses.MyDriveFragment;

public class FetchingFragment extends MyDriveFragment {

    @Bind(R.id.fetching_progress) ProgressBar spinner;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        // Binding must follow super.onCreateView, because the spinner is looked up inside the root
        // view it returns.
        ButterKnife.bind(this, rootView);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            spinner.getIndeterminateDrawable().setColorFilter(ContextCompat.getColor(getContext(), R.color.spinner_color), PorterDuff.Mode.SRC_IN);
        }

        return rootView;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returns true for every item, which marks each menu selection as consumed here.
        return true;
    }

    @Override
    public void refreshFragment() {

    }


    @Override
    protected int getViewResource() {
        return R.layout.fragment_fetching;
    }

    @Override
    protected String getTitle() {
        return null;
    }
}
