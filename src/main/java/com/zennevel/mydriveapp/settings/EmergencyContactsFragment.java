package com.zennevel.mydriveapp.settings;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.zennevel.mydriveapp.R;
import com.zennevel.mydriveapp.utils.DynamicSettingsHelper;

/**
 * Emergency contacts (item -2, shown on top of the current screen): the claim, roadside
 * assistance and service numbers and the claim page. The rows work as on Contact us.
 */
public class EmergencyContactsFragment extends ContactUsFragment {

    @Override
    protected int getViewResource() {
        return R.layout.fragment_emergency_contacts;
    }

    @Override
    protected String getTitle() {
        return getString(R.string.emergency_contacts_title);
    }

    @Override
    void addRows(DynamicSettingsHelper settings) {
        addRow(R.string.emergency_claim_phone, settings.getClaimPhoneNumber(), 3, CALL);
        addRow(R.string.emergency_roadside_phone, settings.getRoadSideAssistancePhoneNumber(), 3, CALL);
        addRow(R.string.emergency_service_phone, settings.getServicePhoneNumber(), 3, CALL);
        addRow(R.string.emergency_claim_url, settings.getClaimUrl(), 6, OPEN_URL);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // This is the emergency screen already.
        MenuItem emergency = menu.findItem(R.id.action_emergency);
        if (emergency != null) {
            emergency.setVisible(false);
        }
    }
}
