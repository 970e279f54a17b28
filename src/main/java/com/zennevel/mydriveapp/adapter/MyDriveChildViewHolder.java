package com.zennevel.mydriveapp.adapter;

import android.view.View;
import android.widget.TextView;

import com.bignerdranch.expandablerecyclerview.ViewHolder.ChildViewHolder;
import com.zennevel.mydriveapp.R;

/**
 * ViewHolder for a child row of the expandable list. intent is the bound item's action, read back
 * by the screen when the row is tapped.
 */
public class MyDriveChildViewHolder extends ChildViewHolder {

    public TextView itemTitle;
    public int intent;

    public MyDriveChildViewHolder(View itemView) {
        super(itemView);
        itemTitle = (TextView) itemView.findViewById(R.id.list_item_title);
    }
}
