/*
 * Shows a vertical list of information entries built from resources and routes each tap to another
 * screen through HomeActivity. createList reads a typed array of integer-array resources, turns
 * each integer into a MyDriveListItem through DynamicUIHelper, and keeps only items with a
 * non-empty title. onCreateView binds the views, builds that list and hands it to a
 * MyDriveAdapter. Taps arrive through RecyclerItemClickListener as a position, and onItemSelect
 * looks the item up by that position in the same itemList, so the list and the adapter must stay
 * in step.
 */
package com.zennevel.mydriveapp.information;

import android.content.res.TypedArray;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.zennevel.mydriveapp.R;
import android.support.v7.widget.DividerItemDecoration;
import com.zennevel.mydriveapp.adapter.MyDriveAdapter;
import com.zennevel.mydriveapp.adapter.RecyclerItemClickListener;
import com.zennevel.mydriveapp.home.HomeActivity;
import com.zennevel.mydriveapp.home.HomeFragmentManager;
import com.zennevel.mydriveapp.mydriveclasses.MyDriveFragment;
import com.zennevel.mydriveapp.mydriveclasses.MyDriveListItem;
import com.zennevel.mydriveapp.utils.DynamicUIHelper;
import com.zennevel.mydriveapp.utils.PreferencesHelper;

import java.util.ArrayList;

/**
 * This class displays the information list.
 */
public class InformationFragment extends MyDriveFragment {

    ArrayList<MyDriveListItem> itemList;
    RecyclerView.LayoutManager mLayoutManager;
    RecyclerView.Adapter mAdapter;
    /**
     * Assigned by the view binder, which writes target.mList directly from the same package, so
     * this field cannot be private.
     */
    @Bind(R.id.information_list) RecyclerView mList;

    @Override
    protected int getViewResource(){
        return R.layout.fragment_information;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle
            savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        // Must run before any use of mList, which stays null until binding.
        ButterKnife.bind(this, rootView);

        //Set up the list
        mLayoutManager = new LinearLayoutManager(getActivity());
        // The list is built before the adapter is created, because MyDriveAdapter receives
        // itemList in its constructor.
        createList();

        mAdapter = new MyDriveAdapter(getContext(), itemList);
        // Improve performance
        mList.setHasFixedSize(true);
        mList.setAdapter(mAdapter);
        mList.addItemDecoration(new DividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL));
        mList.setLayoutManager(mLayoutManager);
        mList.addOnItemTouchListener(
                new RecyclerItemClickListener(getActivity().getBaseContext(), (view, position) -> {
                    onItemSelect(position);
                }));

        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without this, onPrepareOptionsMenu is not called for this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        if (getResources().getBoolean(R.bool.has_emergency_contacts)) {
            menu.findItem(R.id.action_emergency).setVisible(false);
            super.onPrepareOptionsMenu(menu);
        }
    }
    @Override
    protected String getTitle() {
        return getString(R.string.information);
    }

    private void onItemSelect(int position) {
        MyDriveListItem item = itemList.get(position);
        // Dispatches on the item's intent code, not on its position, so reordering the resource
        // arrays does not change what an entry does. Web entries first store the target address
        // under the webLinkAddress preference and then open the web view screen with their own
        // title.
        switch(item.intent){
            case 200:
                PreferencesHelper.setString(getActivity().getApplicationContext(),"webLinkAddress", getString(R.string.terms_url));
                ((HomeActivity)getActivity()).loadWebViewScreen(getString(R.string.termsAndConditions));
                break;

            case 201:
                PreferencesHelper.setString(getActivity().getApplicationContext(),"webLinkAddress", getString(R.string.data_terms_url));
                ((HomeActivity)getActivity()).loadWebViewScreen(getString(R.string.datatermsAndConditions));
                break;

            case 202:
                openContactUs();
                break;

            case 213:
                // Unlike the terms URLs, which are fixed string resources, the portal and FAQ
                // addresses come from the dynamic settings at the moment of the tap.
                PreferencesHelper.setString(getActivity().getApplicationContext(),"webLinkAddress", getApp().getDynamicSettingsHelper().getCustomerPortalUrl());
                ((HomeActivity)getActivity()).loadWebViewScreen(getString(R.string.information_screen_client_portal));
                break;

            // Goes through onItemSelected with a HomeFragmentManager id, the same route as contact
            // us.
            case 1001:
                ((HomeActivity)getActivity()).onItemSelected(HomeFragmentManager.FRAGMENT_ACCIDENT_CHECKLIST);
                break;

            case 1002:
                PreferencesHelper.setString(getActivity().getApplicationContext(),"webLinkAddress", getApp().getDynamicSettingsHelper().getFAQUrl());
                ((HomeActivity)getActivity()).loadWebViewScreen(getString(R.string.faq));
                break;

            case 1003:
                ((HomeActivity)getActivity()).loadEmergencyContactsScreen(getResources().getString(R.string.emergency_contacts_title));
                break;

            // Codes without a case leave the tap with no effect.
            default:
                break;
        }
    }

    private void openContactUs() {
        ((HomeActivity)getActivity()).onItemSelected(HomeFragmentManager.FRAGMENT_CONTACT_US);
    }

    private void createList() {
        itemList = new ArrayList<>();
        // Each entry of information_fragment_layout refers to an integer array. Each such array is
        // one group of item codes, and the groups are flattened in order into itemList.
        TypedArray layoutTypedArray = getResources().obtainTypedArray(R.array.information_fragment_layout);
        for(int i = 0; i < layoutTypedArray.length(); i ++){
            int id = layoutTypedArray.getResourceId(i, 0);
            // getResourceId returns the default 0 when an entry is not a resource reference, so
            // such entries are skipped.
            if(id > 0){
                int[] layoutGroup = getResources().getIntArray(id);
                for(int j = 0; j < layoutGroup.length; j++){
                    MyDriveListItem item = DynamicUIHelper.getLayoutItem(getApp(), layoutGroup[j]);
                    // Only the first code of the first group is marked, and the mark is set before
                    // the title check. If that item has no title it is dropped, and no kept item
                    // gets this type.
                    if(i == 0 && j == 0) //The first item always gets its own display type
                        item.type = 8;
                    if(item.title != null && !item.title.isEmpty())
                        itemList.add(item);
                }
            }
        }
        // A TypedArray must be recycled after use. The int arrays read above are plain Java arrays
        // and need no release.
        layoutTypedArray.recycle();
    }

    @Override
    public void refreshFragment() {
        // The list is built only in onCreateView, so there is nothing to refresh here.
        return;
    }
}
