/*
 * Turns a numeric screen id into a new MyDriveFragment from the app's UI factory, storing the
 * title for that screen as a side effect, and maps each screen id to the id of its parent screen.
 * All state is static: init must run before getFragment, because every loader reads the stored
 * context or activity. getFragmentTitle returns whatever the most recent getFragment call stored,
 * so callers read the title after building the fragment. Screens with a fixed title read it from
 * string resources, while detail and web view screens take the caller's title argument unchanged.
 */
package com.zennevel.mydriveapp.home;

import android.content.Context;

import com.zennevel.mydriveapp.R;
import com.zennevel.mydriveapp.mydriveclasses.MyDriveFragment;

/**
 * This class is responsible for creating the fragments for a given fragment id
 *      and keeping the title of the last loaded fragment.
 */

public class HomeFragmentManager {

	private static HomeActivity activity;
    private static Context context;
    /**
     * Title of the last screen built by getFragment; each loader overwrites it, and it stays null
     * until the first load.
     */
    private static String mTitle;

    /**
     * Sets the context and activity used to load the fragments and their titles.
     *
     * @param context   The context used to access string resources
     * @param activity  The home activity
     */
    public static void init(Context context, HomeActivity activity) {
        HomeFragmentManager.context = context;
        HomeFragmentManager.activity = activity;
    }

	/**
	 * Screen ids used by getFragment and getBackButtonItem. Drawer-level screens use 0 to 8 and
	 * nested screens 82 to 100. FRAGMENT_EMERGENCY_CONTACTS is -2, which keeps it apart from the
	 * -1 that getBackButtonItem returns when a screen has no parent.
	 */
	public static final int FRAGMENT_SPLASH = 0;
    public static final int FRAGMENT_TRIPS = 1;
    public static final int FRAGMENT_PROFILE = 2;
    public static final int FRAGMENT_RECORD = 3;
    public static final int FRAGMENT_INFORMATION = 4;
    public static final int FRAGMENT_SETTINGS = 5;
    public static final int FRAGMENT_REWARDS = 6;
    public static final int FRAGMENT_FAQ = 7;
    public static final int FRAGMENT_ABOUT = 8;
    public static final int FRAGMENT_TRIP_MESSAGE_DETAIL = 82;
    public static final int FRAGMENT_REWARDS_WEBVIEW = 83;
    public static final int FRAGMENT_NO_TRIPS = 84;
    public static final int FRAGMENT_TRIP_DETAIL = 85;
    public static final int FRAGMENT_TRIP_MAP = 86;
    public static final int FRAGMENT_WEBVIEW = 87;
    public static final int FRAGMENT_CONTACT_US = 88;
    public static final int FRAGMENT_ACCIDENT_CHECKLIST = 89;
    public static final int FRAGMENT_ACCIDENT_CHECKLIST_VIEW = 90;
    public static final int FRAGMENT_REGISTRATION = 91;
    public static final int FRAGMENT_NEW_USER = 92;
    public static final int FRAGMENT_FORGOTTEN_PASSWORD = 93;
    public static final int FRAGMENT_REQUEST_GPS = 94;
    public static final int FRAGMENT_TERMS_AND_CONDITIONS = 95;
    public static final int FRAGMENT_DATA_TERMS_AND_CONDITIONS = 96;
    public static final int FRAGMENT_PROFILE_SCORE = 97;
    public static final int FRAGMENT_PROFILE_PROGRESS = 98;
    public static final int FRAGMENT_NOTIFICATIONS = 99;
    public static final int FRAGMENT_WELCOME = 100;
    public static final int FRAGMENT_EMERGENCY_CONTACTS = -2;

    /**
     * Creates the fragment for the given fragment id.
     *
     * @param item      The fragment id
     * @param title     The title used by the fragments that take one
     * @return          The MyDriveFragment associated with this fragment id
     */
    public static MyDriveFragment getFragment(int item, String title) {
        MyDriveFragment fragment;
        // Each case delegates to a private loader that both builds the fragment and sets mTitle.
        // The title argument is passed on only for the trip detail, trip message detail, rewards
        // web view and web view screens; every other case ignores it.
        switch (item) {

            case FRAGMENT_TRIPS:
                fragment = loadTripsFragment();
                break;

            case FRAGMENT_RECORD:
                fragment = loadRecordFragment();
                break;

            case FRAGMENT_INFORMATION:
                fragment = loadInformationFragment();
                break;

            case FRAGMENT_SETTINGS:
                fragment = loadSettingsFragment();
                break;

            case FRAGMENT_REWARDS:
                fragment = loadRewardsFragment();
                break;

            case FRAGMENT_FAQ:
                fragment = loadFAQFragment();
                break;

            case FRAGMENT_ABOUT:
                fragment = loadAboutFragment();
                break;

            case FRAGMENT_TRIP_DETAIL:
                fragment = loadTripDetailFragment(title);
                break;

            case FRAGMENT_REWARDS_WEBVIEW:
                fragment = loadRewardsWebViewFragment(title);
                break;

            case FRAGMENT_WEBVIEW:
            // The accident checklist view reuses the generic web view fragment, so it also takes
            // its title from the caller.
            case FRAGMENT_ACCIDENT_CHECKLIST_VIEW:
                fragment = loadWebViewFragment(title);
                break;

            case FRAGMENT_NOTIFICATIONS:
                fragment = loadNotificationsFragment();
                break;

            case FRAGMENT_TRIP_MESSAGE_DETAIL:
                fragment = loadTripMessageDetailFragment(title);
                break;

            case FRAGMENT_CONTACT_US:
                fragment = loadContactUsFragment();
                break;

            case FRAGMENT_ACCIDENT_CHECKLIST:
                fragment = loadAccidentCheckListFragment();
                break;

            case FRAGMENT_PROFILE:
                // Reads the has_policy_tab boolean resource on every call. When it is true the
                // profile id builds the full profile fragment, and when it is false it builds the
                // profile score fragment; both set the same profile title.
                if (context.getResources().getBoolean(R.bool.has_policy_tab)) {
                    fragment = loadProfileFragment();
                } else {
                    fragment = loadProfileScoreFragment();
                }
                break;

            case FRAGMENT_EMERGENCY_CONTACTS:
                fragment = loadEmergencyContactsFragment();
                break;

            // Any id without its own case also lands here. For example, FRAGMENT_SPLASH (0),
            // FRAGMENT_TRIP_MAP (86) and FRAGMENT_WELCOME (100) all produce the no-trips fragment
            // with the trips title.
            case FRAGMENT_NO_TRIPS:
            default:
                fragment = loadNoTripFragment();
                break;

        }

        return fragment;
    }

    /**
     * Returns the title stored by the most recent getFragment call, or null if nothing has been
     * built yet.
     */
    public static String getFragmentTitle() {
        return mTitle;
    }

    private static MyDriveFragment loadTripsFragment() {
        mTitle = context.getString(R.string.trips);
        return activity.getApp().getUIFactory().newTripListFragment();
    }

    /**
     * Uses the same title as the trips list, so getFragmentTitle gives the same string whether the
     * list or the no-trips fragment was built.
     */
    private static MyDriveFragment loadNoTripFragment() {
        mTitle = context.getString(R.string.trips);
        return activity.getApp().getUIFactory().newNoTripsFragment();
    }

    private static MyDriveFragment loadProfileFragment() {
        mTitle = context.getString(R.string.profile);
        return activity.getApp().getUIFactory().newProfileFragment();
    }

    private static MyDriveFragment loadProfileScoreFragment() {
        mTitle = context.getString(R.string.profile);
        return activity.getApp().getUIFactory().newProfileScoreFragment();
    }

    private static MyDriveFragment loadRecordFragment() {
        mTitle = context.getString(R.string.record);
        return activity.getApp().getUIFactory().newRecordFragment();
    }

    private static MyDriveFragment loadNotificationsFragment() {
        mTitle = context.getString(R.string.notifications);
        return null;
    }

    private static MyDriveFragment loadInformationFragment() {
        mTitle = context.getString(R.string.information);
        return activity.getApp().getUIFactory().newInformationFragment();
    }

    private static MyDriveFragment loadRewardsFragment() {
        mTitle = context.getString(R.string.rewards);
        return activity.getApp().getUIFactory().newRewardsFragment();
    }

    private static MyDriveFragment loadFAQFragment() {
        mTitle = context.getString(R.string.menu_faq);
        return activity.getApp().getUIFactory().newFAQFragment();
    }

    private static MyDriveFragment loadAboutFragment() {
        mTitle = context.getString(R.string.menu_about);
        return activity.getApp().getUIFactory().newAboutFragment();
    }

    private static MyDriveFragment loadSettingsFragment() {
        mTitle = context.getString(R.string.settings);
        return activity.getApp().getUIFactory().newSettingsFragment();
    }

    /**
     * Stores the caller's title unchanged, so a null or empty title passes straight through to
     * getFragmentTitle.
     */
    private static MyDriveFragment loadTripDetailFragment(String title) {
        mTitle = title;
        return activity.getApp().getUIFactory().newTripDetailFragment();
    }

    private static MyDriveFragment loadWebViewFragment(String title) {
        mTitle = title;
        return activity.getApp().getUIFactory().newWebViewFragment();
    }

    private static MyDriveFragment loadRewardsWebViewFragment(String title) {
        mTitle = title;
        return activity.getApp().getUIFactory().newRewardsWebViewFragment();
    }

    private static MyDriveFragment loadContactUsFragment() {
        mTitle = context.getString(R.string.menuContact);
        return activity.getApp().getUIFactory().newContactusFragment();
    }

    private static MyDriveFragment loadEmergencyContactsFragment() {
        mTitle = context.getString(R.string.emergency_contacts_title);
        return activity.getApp().getUIFactory().newEmergencyContactsFragment();
    }

    private static MyDriveFragment loadAccidentCheckListFragment() {
        mTitle = context.getString(R.string.accident_checklist_title);
        return activity.getApp().getUIFactory().newAccidentCheckListFragment();
    }

    private static MyDriveFragment loadTripMessageDetailFragment(String title) {
        mTitle = title;
        return activity.getApp().getUIFactory().newTripMessageDetailFragment();
    }

    /**
     * Maps a screen id to the id of its parent screen, forming a chain toward the splash screen.
     * For example, FRAGMENT_REWARDS_WEBVIEW (83) gives FRAGMENT_REWARDS (6), which gives
     * FRAGMENT_TRIPS (1), which gives FRAGMENT_SPLASH (0).
     */
    public static int getBackButtonItem(int item) {
        // Stays -1 for ids with no case, such as FRAGMENT_SPLASH, FRAGMENT_EMERGENCY_CONTACTS,
        // FRAGMENT_ACCIDENT_CHECKLIST and the registration and terms ids.
        int backButtonFragment = -1;
        switch (item) {
            case FRAGMENT_TRIPS:
            case FRAGMENT_NO_TRIPS:
                backButtonFragment = FRAGMENT_SPLASH;
                break;

            case FRAGMENT_PROFILE:
            case FRAGMENT_RECORD:
            case FRAGMENT_INFORMATION:
            case FRAGMENT_SETTINGS:
            case FRAGMENT_REWARDS:
            case FRAGMENT_FAQ:
            case FRAGMENT_TRIP_DETAIL:
            case FRAGMENT_ABOUT:
                backButtonFragment = FRAGMENT_TRIPS;
                break;

            // Both contact us and the generic web view lead back to the information list, which is
            // where InformationFragment opens them from.
            case FRAGMENT_CONTACT_US:
            case FRAGMENT_WEBVIEW:
                backButtonFragment = FRAGMENT_INFORMATION;
                break;

            case FRAGMENT_REWARDS_WEBVIEW:
                backButtonFragment = FRAGMENT_REWARDS;
                break;

            case FRAGMENT_TRIP_MESSAGE_DETAIL:
                backButtonFragment = FRAGMENT_TRIP_DETAIL;
                break;

            case FRAGMENT_TRIP_MAP:
                backButtonFragment = FRAGMENT_TRIP_DETAIL;
                break;

            case FRAGMENT_ACCIDENT_CHECKLIST_VIEW:
                backButtonFragment = FRAGMENT_ACCIDENT_CHECKLIST;
                break;

            default:
                break;
        }
        return backButtonFragment;
    }
}
