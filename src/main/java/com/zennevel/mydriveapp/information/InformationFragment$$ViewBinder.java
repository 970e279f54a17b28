/*
 * Looks up the required information_list view in the source and stores it in the fragment's mList,
 * then clears that field again on unbind.
 */
package com.zennevel.mydriveapp.information;

import android.view.View;

import butterknife.ButterKnife;

import com.zennevel.mydriveapp.R;

/**
 * Binds the views of the information fragment.
 */
public class InformationFragment$$ViewBinder<T extends InformationFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.information_list, "field 'mList'");
        target.mList = finder.castView(view, R.id.information_list, "field 'mList'");
    }

    @Override
    public void unbind(T target) {
        // Drops the reference so the fragment no longer holds the list view.
        target.mList = null;
    }
}
