/*
 * Collects up to four contact rows from the dynamic settings, each with a title, the setting's
 * value, a row type and an action code, and shows them through MyDriveAdapter over the same
 * itemList. A tap maps the row position back to its item. openRow then dispatches on the item's
 * action code: a call through HomeActivity, a mailto intent, or a web view page.
 */
package com.zennevel.mydriveapp.settings;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zennevel.mydriveapp.R;
import com.zennevel.mydriveapp.adapter.MyDriveAdapter;
import com.zennevel.mydriveapp.adapter.RecyclerItemClickListener;
import com.zennevel.mydriveapp.home.HomeActivity;
import com.zennevel.mydriveapp.mydriveclasses.MyDriveFragment;
import com.zennevel.mydriveapp.mydriveclasses.MyDriveListItem;
import com.zennevel.mydriveapp.mydriveclasses.MyDriveListItemBuilder;
import com.zennevel.mydriveapp.utils.DynamicSettingsHelper;
import com.zennevel.mydriveapp.utils.PreferencesHelper;

import java.util.ArrayList;

/**
 * Contact us (item 88): the support phone, e-mail and web addresses of the dynamic settings. A tap
 * calls, writes an e-mail or opens the page in the web view.
 */
public class ContactUsFragment extends MyDriveFragment {

    /**
     * Action codes kept in each item's intent field and read back in openRow; 0, the builder
     * default, does nothing.
     */
    static final int CALL = 1;
    static final int EMAIL = 2;
    static final int OPEN_URL = 3;

    ArrayList<MyDriveListItem> itemList = new ArrayList<>();

    @Override
    protected int getViewResource() {
        return R.layout.fragment_contact_us;
    }

    @Override
    protected String getTitle() {
        return getString(R.string.menuContact);
    }

    @Override
    public void refreshFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        // Cleared first because the fragment instance, and so this list, can outlive its view;
        // without this step a rebuilt view would show each row twice.
        itemList.clear();
        addRows(getApp().getDynamicSettingsHelper());

        RecyclerView list = (RecyclerView) rootView.findViewById(R.id.contact_list);
        list.setLayoutManager(new LinearLayoutManager(getActivity()));
        list.setAdapter(new MyDriveAdapter(getContext(), itemList));
        list.addItemDecoration(new DividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL));
        list.addOnItemTouchListener(new RecyclerItemClickListener(getActivity().getBaseContext(), (view, position) -> {
            // The click listener passes -1 for a row without a position, and this check drops it
            // along with any index past the list.
            if (position >= 0 && position < itemList.size()) {
                openRow(itemList.get(position));
            }
        }));
        return rootView;
    }

    void addRows(DynamicSettingsHelper settings) {
        // Row order is fixed here, but skipped rows shift later ones up: with no email, the
        // website row sits at position 1. The website and online rows share OPEN_URL and differ
        // only in title and address.
        addRow(R.string.contact_us_phone, settings.getSupportPhoneNumber(), 3, CALL);
        addRow(R.string.contact_us_email, settings.getSupportEmail(), 3, EMAIL);
        addRow(R.string.contact_us_website, settings.getSupportUrl(), 6, OPEN_URL);
        addRow(R.string.contact_us_online, settings.getOnlineUrl(), 6, OPEN_URL);
    }

    /**
     * Adds a row only when the dynamic settings give it a value.
     */
    void addRow(int titleId, String content, int type, int intent) {
        if (content != null && !content.isEmpty()) {
            itemList.add(new MyDriveListItemBuilder().setTitle(getString(titleId)).setContent(content)
                    .setType(type).setIntent(intent).build());
        }
    }

    void openRow(MyDriveListItem item) {
        // The host must be HomeActivity, or this cast throws.
        HomeActivity activity = (HomeActivity) getActivity();
        switch (item.intent) {
            case CALL:
                activity.openAccidentCheckPhone(item.content);
                break;
            case EMAIL:
                // Goes through HomeActivity.startActivityForResult, which survives a missing mail app.
                activity.startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + item.content)));
                break;
            case OPEN_URL:
                // The address goes into the webLinkAddress preference and loadWebViewScreen
                // receives only the row title, so this write comes first.
                PreferencesHelper.setString(activity.getApplicationContext(), "webLinkAddress", item.content);
                activity.loadWebViewScreen(item.title);
                break;
            default:
                break;
        }
    }
}
