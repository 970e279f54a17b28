/*
 * Shows a two-level checklist through the bignerdranch ExpandableRecyclerAdapter. Each parent is a
 * MyDriveListItem drawn with a checkbox, and its children, also MyDriveListItem, are drawn as
 * bullet rows. The library calls the create and bind methods. A checkbox change writes straight
 * back into the parent item's checked field, so the list passed in ends up holding the user's
 * choices.
 */
package com.zennevel.mydriveapp.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bignerdranch.expandablerecyclerview.Adapter.ExpandableRecyclerAdapter;
import com.bignerdranch.expandablerecyclerview.Model.ParentListItem;
import com.zennevel.mydriveapp.R;
import com.zennevel.mydriveapp.mydriveclasses.MyDriveListItem;

import java.util.List;

/**
 * Adapter for expandable items
 */
public class MyDriveExpandableAdapter extends ExpandableRecyclerAdapter<MyDriveParentViewHolder, MyDriveChildViewHolder> {

    private LayoutInflater mInflater;

    public MyDriveExpandableAdapter(Context context, List<ParentListItem> itemList) {
        super(itemList);
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public MyDriveParentViewHolder onCreateParentViewHolder(ViewGroup viewGroup) {
        View view = mInflater.inflate(R.layout.list_checklist_item, viewGroup, false);
        return new MyDriveParentViewHolder(view);
    }

    @Override
    public MyDriveChildViewHolder onCreateChildViewHolder(ViewGroup viewGroup) {
        View view = mInflater.inflate(R.layout.list_bullet_info, viewGroup, false);
        return new MyDriveChildViewHolder(view);
    }

    @Override
    public void onBindParentViewHolder(MyDriveParentViewHolder parentViewHolder, int position, ParentListItem parentListItem) {
        // The parents in the constructor's list must be MyDriveListItem, because this cast fails
        // at runtime for any other ParentListItem.
        final MyDriveListItem item = (MyDriveListItem) parentListItem;
        parentViewHolder.itemTitle.setText(Html.fromHtml(item.title));
        // detach the listener of a recycled holder so it does not change the previous item
        parentViewHolder.checkbox.setOnCheckedChangeListener(null);
        parentViewHolder.checkbox.setChecked(item.checked);
        // The listener updates only the item object captured in this bind; nothing else is
        // notified of the change.
        parentViewHolder.checkbox.setOnCheckedChangeListener((compoundButton, b) -> {
            item.checked = b;
        });
        // childItems must not be null. This bind makes the arrow visible for items with children
        // and hides it for the rest.
        if (item.childItems.size() > 0) {
            parentViewHolder.arrow.setVisibility(View.VISIBLE);
        } else {
            parentViewHolder.arrow.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBindChildViewHolder(MyDriveChildViewHolder childViewHolder, int position, Object o) {
        // Children must also be MyDriveListItem, since the child object is cast the same way.
        final MyDriveListItem item = (MyDriveListItem) o;
        childViewHolder.itemTitle.setText(Html.fromHtml(item.title));
        // The child's intent is copied onto the holder; this adapter does nothing else with it.
        childViewHolder.intent = item.intent;
    }
}
