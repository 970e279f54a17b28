/*
 * Builds an expandable checklist: one parent row per string of accident_checklist_steps, then a
 * final report row whose children are the contact actions the dynamic settings provide. A tap on a
 * child row reads the action code back from its view holder. openContact then turns that code into
 * a call or a page load through HomeActivity, reading the number or address from the settings
 * again at that moment.
 */
package com.zennevel.mydriveapp.accident;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bignerdranch.expandablerecyclerview.Model.ParentListItem;
import com.zennevel.mydriveapp.R;
import com.zennevel.mydriveapp.adapter.MyDriveChildViewHolder;
import com.zennevel.mydriveapp.adapter.MyDriveExpandableAdapter;
import com.zennevel.mydriveapp.adapter.RecyclerItemClickListener;
import com.zennevel.mydriveapp.home.HomeActivity;
import com.zennevel.mydriveapp.mydriveclasses.MyDriveFragment;
import com.zennevel.mydriveapp.mydriveclasses.MyDriveListItem;
import com.zennevel.mydriveapp.mydriveclasses.MyDriveListItemBuilder;
import com.zennevel.mydriveapp.utils.DynamicSettingsHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Accident checklist (item 89, shown on top of the current screen): steps to tick off. The last
 * step expands to the claim and roadside assistance numbers and the claim page; tapping one calls
 * it or opens it.
 */
public class AccidentCheckListFragment extends MyDriveFragment {

    /**
     * Action codes stored in a child item's intent field; they start at 1 because items built
     * without setIntent carry 0, which openContact ignores.
     */
    static final int CALL_CLAIM = 1;
    static final int CALL_ROADSIDE = 2;
    static final int OPEN_CLAIM_URL = 3;

    @Override
    protected int getViewResource() {
        return R.layout.fragment_accident_checklist;
    }

    @Override
    protected String getTitle() {
        return getString(R.string.accident_checklist_title);
    }

    @Override
    public void refreshFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        List<ParentListItem> steps = new ArrayList<>();
        for (String step : getResources().getStringArray(R.array.accident_checklist_steps)) {
            steps.add(new MyDriveListItemBuilder().setTitle(step).build());
        }

        DynamicSettingsHelper settings = getApp().getDynamicSettingsHelper();
        List<MyDriveListItem> contacts = new ArrayList<>();
        // Each contact is added only when its setting is non-empty, so the report row can have
        // zero to three children. With an empty claim number, for example, the children are the
        // roadside call and the claim page, in that order.
        if (!settings.getClaimPhoneNumber().isEmpty()) {
            contacts.add(new MyDriveListItemBuilder().setIntent(CALL_CLAIM)
                    .setTitle(getString(R.string.accident_checklist_call_claim, settings.getClaimPhoneNumber())).build());
        }
        if (!settings.getRoadSideAssistancePhoneNumber().isEmpty()) {
            contacts.add(new MyDriveListItemBuilder().setIntent(CALL_ROADSIDE)
                    .setTitle(getString(R.string.accident_checklist_call_roadside, settings.getRoadSideAssistancePhoneNumber())).build());
        }
        if (!settings.getClaimUrl().isEmpty()) {
            contacts.add(new MyDriveListItemBuilder().setIntent(OPEN_CLAIM_URL)
                    .setTitle(getString(R.string.accident_checklist_claim_online)).build());
        }
        // The report step always comes last. build copies contacts into a new list, so later
        // changes to this list do not reach the row.
        steps.add(new MyDriveListItemBuilder().setTitle(getString(R.string.accident_checklist_report))
                .setChildItems(contacts).build());

        RecyclerView list = (RecyclerView) rootView.findViewById(R.id.accident_checklist_list);
        list.setLayoutManager(new LinearLayoutManager(getActivity()));
        list.setAdapter(new MyDriveExpandableAdapter(getContext(), steps));
        // Step rows expand through their own click; only the contact rows act on a tap.
        list.addOnItemTouchListener(new RecyclerItemClickListener(getActivity().getBaseContext(), (view, position) -> {
            RecyclerView.ViewHolder holder = list.getChildViewHolder(view);
            // The tapped position is not used; the row is identified by its holder, so the action
            // code is the one bound to that view.
            if (holder instanceof MyDriveChildViewHolder) {
                openContact(((MyDriveChildViewHolder) holder).intent);
            }
        }));
        return rootView;
    }

    private void openContact(int intent) {
        // The cast requires the host to be HomeActivity; on another host this line throws
        // ClassCastException.
        HomeActivity activity = (HomeActivity) getActivity();
        DynamicSettingsHelper settings = getApp().getDynamicSettingsHelper();
        switch (intent) {
            case CALL_CLAIM:
                activity.openAccidentCheckPhone(settings.getClaimPhoneNumber());
                break;
            case CALL_ROADSIDE:
                activity.openAccidentCheckPhone(settings.getRoadSideAssistancePhoneNumber());
                break;
            case OPEN_CLAIM_URL:
                activity.openAccidentCheckListUrl(settings.getClaimUrl());
                break;
            // Codes other than the three above, such as 0, do nothing.
            default:
                break;
        }
    }
}
