/*
 * Turns an integer layout id into a populated MyDriveListItem for the information and settings
 * screens. getLayoutItem compares the id against integer resources, hands one shared
 * MyDriveListItemBuilder to a single private setter, and then builds the item. Every setter sets a
 * title and a type number. Depending on the row, it also adds display content read from the
 * application, TelematicsCore, DataAgent or stored preferences, a checked state, or an intent
 * number. All of these values are read when the call is made, so calling getLayoutItem again after
 * a setting changes gives an item that shows the new state.
 */
package com.zennevel.mydriveapp.utils;

import android.content.Context;
import android.content.res.Resources;

import com.zennevel.mydriveapp.R;
import com.zennevel.mydriveapp.mydriveclasses.MyDriveApplication;
import com.zennevel.mydriveapp.mydriveclasses.MyDriveListItem;
import com.zennevel.mydriveapp.mydriveclasses.MyDriveListItemBuilder;
import com.zennevel.sdk.TelematicsCore;
import com.zennevel.telematics.data.DataAgent;

public class DynamicUIHelper {

    /**
     * The id is compared with each resource value in turn and the first equal one wins, so if two
     * resources held the same integer only the earlier branch would run. An id that matches none
     * of them falls through every branch, and the builder is built with nothing set. The
     * application is needed as MyDriveApplication, not only as a Context, because several setters
     * read its login details, its settings helper or its toggle flags.
     */
    public static MyDriveListItem getLayoutItem(MyDriveApplication application, int id) {
        // A fresh builder is made for each call, and the setters only add fields to it, so any
        // field a setter does not touch keeps whatever the builder starts with.
        MyDriveListItemBuilder builder = new MyDriveListItemBuilder();
        Context context = application.getApplicationContext();
        Resources resources = context.getResources();
        // Resources.getInteger is called once per comparison, so the logout id, which is last in
        // the chain, is only matched after 25 lookups.
        if (id == resources.getInteger(R.integer.information_fragment_layout_group_account)) {
            setItemForAccount(context, builder);
        } else if (id == resources.getInteger(R.integer.information_fragment_layout_item_name)) {
            setItemForName(application, builder);
        } else if (id == resources.getInteger(R.integer.information_fragment_layout_item_email)) {
            setItemForEmail(application, builder);
        } else if (id == resources.getInteger(R.integer.information_fragment_layout_item_sub_id)) {
            setItemForSubID(application, builder);
        } else if (id == resources.getInteger(R.integer.information_fragment_layout_item_client_id)) {
            setItemForClientID(application, builder);
        } else if (id == resources.getInteger(R.integer.information_fragment_layout_group_help)) {
            setItemForHelp(application, builder);
        } else if (id == resources.getInteger(R.integer.information_fragment_layout_item_contact)) {
            setItemForContact(application, builder);
        } else if (id == resources.getInteger(R.integer.information_fragment_layout_item_accident_checklist)) {
            setItemForAccidentChecklist(application, builder);
        } else if (id == resources.getInteger(R.integer.information_fragment_layout_item_emergency_contacts)) {
            setItemForEmergencyContacts(application, builder);
        } else if (id == resources.getInteger(R.integer.information_fragment_layout_item_faq)) {
            setItemForFAQ(application, builder);
        } else if (id == resources.getInteger(R.integer.information_fragment_layout_item_terms_and_conditions)) {
            setItemForTermsAndConditions(application, builder);
        } else if (id == resources.getInteger(R.integer.information_fragment_layout_item_customer_portal)) {
            setItemForCustomerPortal(application, builder);
        } else if (id == resources.getInteger(R.integer.information_fragment_layout_item_data_terms)) {
            setItemForDataTerms(application, builder);
        } else if (id == resources.getInteger(R.integer.information_fragment_layout_group_about_app)) {
            setItemForAboutApp(application, builder);
        } else if (id == resources.getInteger(R.integer.information_fragment_layout_item_version)) {
            setItemForVersion(application, builder);
        } else if (id == resources.getInteger(R.integer.settings_fragment_layout_group_preferences)) {
            setItemForPreferences(application, builder);
        } else if (id == resources.getInteger(R.integer.settings_fragment_layout_item_language)) {
            setItemForLanguage(application, builder);
        } else if (id == resources.getInteger(R.integer.settings_fragment_layout_item_unit)) {
            setItemForUnit(application, builder);
        } else if (id == resources.getInteger(R.integer.settings_fragment_layout_item_mute_notifications)) {
            setItemForMuteNotifications(application, builder);
        } else if (id == resources.getInteger(R.integer.settings_fragment_layout_item_autostart)) {
            setItemForAutostart(application, builder);
        } else if (id == resources.getInteger(R.integer.settings_fragment_layout_item_wifi_only)) {
            setItemForWifiOnly(application, builder);
        } else if (id == resources.getInteger(R.integer.settings_fragment_layout_item_battery_threshold)) {
            setItemForBatteryThreshold(application, builder);
        } else if (id == resources.getInteger(R.integer.settings_fragment_layout_item_analytics_tracking)) {
            setItemForAnalyticsTracking(application, builder);
        } else if (id == resources.getInteger(R.integer.settings_fragment_layout_item_flush_gps)) {
            setItemForFlushGPS(application, builder);
        } else if (id == resources.getInteger(R.integer.settings_fragment_layout_item_logout)) {
            setItemForLogout(application, builder);
        }
        return builder.build();
    }

    /**
     * Section rows such as this one, help, about app and preferences set only a title and type 0,
     * with no content or intent.
     */
    private static void setItemForAccount(Context context, MyDriveListItemBuilder builder) {
        builder.setTitle(context.getString(R.string.info_insurance_details))
                .setType(0);
    }

    /**
     * The name and email rows use type 2 and show values from the stored login details as content
     * next to the title.
     */
    private static void setItemForName(MyDriveApplication application, MyDriveListItemBuilder builder) {
        builder.setTitle(application.getString(R.string.info_title_name))
                .setContent(application.getLoginDetails().getName())
                .setType(2);
    }

    private static void setItemForEmail(MyDriveApplication application, MyDriveListItemBuilder builder) {
        builder.setTitle(application.getString(R.string.info_title_email))
                .setContent(application.getLoginDetails().getEmail())
                .setType(2);
    }

    /**
     * The subscription and client id rows read their content from static SDK getters when the list
     * is built, so they show whatever those getters return at that moment.
     */
    private static void setItemForSubID(MyDriveApplication application, MyDriveListItemBuilder builder) {
        builder.setTitle(application.getString(R.string.info_title_subscription))
                .setContent(TelematicsCore.getSubscriptionId())
                .setType(2);
    }

    private static void setItemForClientID(MyDriveApplication application, MyDriveListItemBuilder builder) {
        builder.setTitle(application.getString(R.string.info_title_client_id))
                .setContent(DataAgent.getClientId())
                .setType(2);
    }

    private static void setItemForHelp(MyDriveApplication application, MyDriveListItemBuilder builder) {
        builder.setTitle(application.getString(R.string.help_and_services))
                .setType(0);
    }

    /**
     * Type 4 rows carry an intent number with the title. Contact, accident checklist, emergency
     * contacts, FAQ, terms, customer portal, data terms, flush GPS and logout each use a different
     * number, and the units and battery threshold rows add content as well.
     */
    private static void setItemForContact(MyDriveApplication application, MyDriveListItemBuilder builder) {
        builder.setTitle(application.getString(R.string.menuContact))
                .setType(4)
                .setIntent(202);
    }

    private static void setItemForAccidentChecklist(MyDriveApplication application, MyDriveListItemBuilder builder) {
        builder.setTitle(application.getString(R.string.accident_checklist_title))
                .setType(4)
                .setIntent(1001);
    }

    private static void setItemForEmergencyContacts(MyDriveApplication application, MyDriveListItemBuilder builder) {
        builder.setTitle(application.getString(R.string.emergency_contacts_title))
                .setType(4)
                .setIntent(1003);
    }

    private static void setItemForFAQ(MyDriveApplication application, MyDriveListItemBuilder builder) {
        builder.setTitle(application.getString(R.string.faq))
                .setType(4)
                .setIntent(1002);
    }

    private static void setItemForTermsAndConditions(MyDriveApplication application, MyDriveListItemBuilder builder) {
        builder.setTitle(application.getString(R.string.termsAndConditions))
                .setType(4)
                .setIntent(200);
    }

    private static void setItemForCustomerPortal(MyDriveApplication application, MyDriveListItemBuilder builder) {
        // The portal row is only filled in when the dynamic settings hold a non-empty portal URL.
        // Otherwise the builder is left untouched, and the returned item has no title, type or
        // intent set.
        if (!application.getDynamicSettingsHelper().getCustomerPortalUrl().isEmpty()) {
            builder.setTitle(application.getString(R.string.information_screen_client_portal))
                    .setType(4)
                    .setIntent(213);
        }
    }

    private static void setItemForDataTerms(MyDriveApplication application, MyDriveListItemBuilder builder) {
        builder.setTitle(application.getString(R.string.datatermsAndConditions))
                .setType(4)
                .setIntent(201);
    }

    private static void setItemForAboutApp(MyDriveApplication application, MyDriveListItemBuilder builder) {
        builder.setTitle(application.getString(R.string.information_screen_about_app))
                .setType(0);
    }

    /**
     * The content is the version name that AppUtilities looks up from the application context.
     */
    private static void setItemForVersion(MyDriveApplication application, MyDriveListItemBuilder builder) {
        builder.setTitle(application.getString(R.string.version))
                .setContent(AppUtilities.getAppVersionName(application.getApplicationContext()))
                .setType(2);
    }

    private static void setItemForPreferences(MyDriveApplication application, MyDriveListItemBuilder builder) {
        builder.setTitle(application.getString(R.string.preferences))
                .setType(0);
    }

    /**
     * The content comes from the default_language string resource, not from any stored user
     * choice.
     */
    private static void setItemForLanguage(MyDriveApplication application, MyDriveListItemBuilder builder) {
        builder.setTitle(application.getString(R.string.language))
                .setContent(application.getString(R.string.default_language))
                .setType(2);
    }

    /**
     * The content is the miles or kilometres label chosen by TelematicsCore.isUnitInMiles, so the
     * row text follows the SDK's current unit setting.
     */
    private static void setItemForUnit(MyDriveApplication application, MyDriveListItemBuilder builder) {
        builder.setTitle(application.getString(R.string.units))
                .setIntent(207)
                .setContent(application.getString(
                        TelematicsCore.isUnitInMiles() ?
                                R.string.units_miles :
                                R.string.units_kilometers))
                .setType(4);
    }

    /**
     * Toggle rows use type 5 and set their checked state from live values: mute from
     * TelematicsCore, autostart and Wi-Fi only from the application, and analytics from
     * preferences.
     */
    private static void setItemForMuteNotifications(MyDriveApplication application, MyDriveListItemBuilder builder) {
        builder.setTitle(application.getString(R.string.mute_notifications))
                .setChecked(TelematicsCore.areNotificationsMuted())
                .setType(5)
                .setIntent(209);
    }

    private static void setItemForAutostart(MyDriveApplication application, MyDriveListItemBuilder builder) {
        builder.setTitle(application.getString(R.string.autostart))
                .setChecked(application.isAutostartActive())
                .setType(5)
                .setIntent(205);
    }

    private static void setItemForWifiOnly(MyDriveApplication application, MyDriveListItemBuilder builder) {
        builder.setTitle(application.getString(R.string.wifi_only))
                .setChecked(application.isWifiOnlyActive())
                .setType(5)
                .setIntent(208);
    }

    /**
     * The threshold number from TelematicsCore is shown with a percent sign added, so a value of
     * 20 is displayed as "20%".
     */
    private static void setItemForBatteryThreshold(MyDriveApplication application, MyDriveListItemBuilder builder) {
        builder.setTitle(application.getString(R.string.autostart_battery_threshold))
                .setType(4)
                .setIntent(206)
                .setContent(String.valueOf(TelematicsCore.getAutoStartBatteryThreshold()) + "%");
    }

    /**
     * The analytics preference is read with a default of true, so a device that never stored
     * "analytics_accept" shows this toggle as checked.
     */
    private static void setItemForAnalyticsTracking(MyDriveApplication application, MyDriveListItemBuilder builder) {
        builder.setTitle(application.getString(R.string.analytics_accept))
                .setChecked(PreferencesHelper.getBoolean(application.getApplicationContext(), "analytics_accept", true))
                .setType(5)
                .setIntent(210);
    }

    private static void setItemForFlushGPS(MyDriveApplication application, MyDriveListItemBuilder builder) {
        builder.setTitle(application.getString(R.string.settings_screen_flush_gps_title))
                .setType(4)
                .setIntent(211);
    }

    private static void setItemForLogout(MyDriveApplication application, MyDriveListItemBuilder builder) {
        builder.setTitle(application.getString(R.string.logout))
                .setType(4)
                .setIntent(212);
    }

}
