package com.zennevel.mydriveapp.mydriveclasses;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds MyDriveListItems the way TripListItemBuilder builds trip rows. Unset strings stay null,
 * unset ints 0, so a blank build is a type 0 row without a title.
 */
public class MyDriveListItemBuilder {
    private int type;
    private String title = null;
    private String content = null;
    private int intent;
    private boolean checked = false;
    private List<MyDriveListItem> childItems = new ArrayList<>();

    public MyDriveListItemBuilder setType(int type) {
        this.type = type;
        return this;
    }

    public MyDriveListItemBuilder setTitle(String title) {
        this.title = title;
        return this;
    }

    public MyDriveListItemBuilder setContent(String content) {
        this.content = content;
        return this;
    }

    public MyDriveListItemBuilder setIntent(int intent) {
        this.intent = intent;
        return this;
    }

    public MyDriveListItemBuilder setChecked(boolean checked) {
        this.checked = checked;
        return this;
    }

    public MyDriveListItemBuilder setChildItems(List<MyDriveListItem> childItems) {
        this.childItems = childItems;
        return this;
    }

    /**
     * Each call builds a new item with its own copy of the child list.
     */
    public MyDriveListItem build() {
        MyDriveListItem item = new MyDriveListItem();
        item.type = type;
        item.title = title;
        item.content = content;
        item.intent = intent;
        item.checked = checked;
        item.childItems = new ArrayList<>(childItems);
        return item;
    }
}
