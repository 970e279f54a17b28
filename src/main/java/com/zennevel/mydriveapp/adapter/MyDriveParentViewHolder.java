/*
 * Holds the title, checkbox and expand arrow of a checklist parent row, found once by id in the
 * constructor. MyDriveExpandableAdapter fills them and sets the arrow's visibility on each bind.
 */
package com.zennevel.mydriveapp.adapter;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.bignerdranch.expandablerecyclerview.ViewHolder.ParentViewHolder;
import com.zennevel.mydriveapp.R;

/**
 * ViewHolder with a checkbox
 */
public class MyDriveParentViewHolder extends ParentViewHolder {

    public TextView itemTitle;
    public CheckBox checkbox;
    public ImageView arrow;

    public MyDriveParentViewHolder(View itemView) {
        super(itemView);
        itemTitle = (TextView) itemView.findViewById(R.id.list_item_title);
        checkbox = (CheckBox) itemView.findViewById(R.id.list_checkbox);
        arrow = (ImageView) itemView.findViewById(R.id.list_button_arrow);
    }
}
