package com.zennevel.mydriveapp.mydriveclasses;

import com.bignerdranch.expandablerecyclerview.Model.ParentListItem;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of the information, settings and contact lists. type picks the row layout in
 * MyDriveAdapter, intent the action a tap starts. In the expandable checklist the childItems are
 * MyDriveListItems too.
 */
public class MyDriveListItem implements ParentListItem {

    public int type;
    public String title;
    public String content;
    public int intent;
    public boolean checked;
    public List<MyDriveListItem> childItems = new ArrayList<>();

    @Override
    public List<MyDriveListItem> getChildItemList() {
        return childItems;
    }

    @Override
    public boolean isInitiallyExpanded() {
        return false;
    }
}
