package com.zennevel.mydriveapp.home;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.amazonaws.services.simpleemail.model.SendEmailResult;
import com.zennevel.drivekit.trip.EventBasedMessage;
import com.zennevel.drivekit.trip.Trip;
import com.zennevel.drivekit.trip.TripMessage;
import com.zennevel.drivekit.trip.TripMessageType;
import com.zennevel.mydriveapp.R;
import android.support.v7.widget.DividerItemDecoration;
import com.zennevel.mydriveapp.adapter.DrawerAdapter;
import com.zennevel.mydriveapp.mydriveclasses.MyDriveActivity;
import com.zennevel.mydriveapp.mydriveclasses.MyDriveFragment;
import com.zennevel.mydriveapp.services.Pulse;
import com.zennevel.mydriveapp.settings.SettingsHelper;
import com.zennevel.mydriveapp.trips.TripMapFragment;
import com.zennevel.mydriveapp.utils.AppUtilities;
import com.zennevel.mydriveapp.utils.DialogHelper;
import com.zennevel.mydriveapp.utils.PreferencesHelper;
import com.zennevel.sdk.TelematicsCore;
import com.zennevel.sdk.aws.MyDriveEmailSender;
import com.zennevel.sdk.aws.MyDriveEmailSenderBuilder;
import com.zennevel.sdk.notifications.NotificationHelper;
import com.zennevel.telematics.data.DataAgent;
import com.zennevel.telematics.services.DataReceiverService;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * Hosts the drawer, toolbar and the single fragment container. currentItem picks the screen:
 * prepareFragment turns it into a fragment through HomeFragmentManager, and the load* methods set
 * it before calling prepareFragment.
 */
public class HomeActivity extends MyDriveActivity {

    /*
     * variables and constants
     */

    private static final int PERMISSIONS_REQUEST_CALL_PHONE = 2;
    /**
     * Share types handled by share(); only SHARE_TEXT is used in this class.
     */
    private final static int SHARE_TEXT = 100;
    private final static int SHARE_IMAGE = 101;
    private final static int SHARE_TEXT_AND_IMAGE = 102;

    @Bind(R.id.tool_bar)
    Toolbar               toolbar;
    @Bind(R.id.RecyclerView)
    RecyclerView          mRecyclerView;
    @Bind(R.id.DrawerLayout)
    DrawerLayout          Drawer;
    DrawerAdapter         mAdapter;
    RecyclerView.LayoutManager mLayoutManager;
    ActionBarDrawerToggle mDrawerToggle;
    MyDriveFragment currentFragment;

    CompositeSubscription subscription;
    Dialog dialogPleaseWait;

    public String currentTitle = "";
    /**
     * Starts at 1, so onCreate goes through prepareFragment unless currentItem is 86.
     */
    private int currentItem = HomeFragmentManager.FRAGMENT_TRIPS;

    boolean mDrawerVisible = false;


    /**
     * At most one of these two messages is set at a time: each map loader nulls the other one.
     */
    private TripMessage currentEventMessage = null;
    private EventBasedMessage currentEnhancedEventMessage = null;

    Trip currentTrip;
    private String currentMapTitle = "";


    /*
     * inherited methods
     */

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        // Must run before the toolbar, RecyclerView or Drawer fields are used; they stay null
        // until bound.
        ButterKnife.bind(this);

        // set actionBar from toolbar
        setSupportActionBar(toolbar);

        // for builds from Lollipop onwards, we can use specific status bar colors
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            setStatusBarColor();
        }

        // set menu icon color
        Drawable icon = ContextCompat.getDrawable(this, R.drawable.ico_menu);
        // SRC_IN keeps the icon's shape and replaces its colour with the toolbar icon colour.
        icon.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.toolbar_icon_color), PorterDuff.Mode.SRC_IN);
        toolbar.setTitleTextColor(ContextCompat.getColor(this, R.color.toolbar_text_colour));
        toolbar.setNavigationIcon(icon);

        // initialise the fragment manager
        HomeFragmentManager.init(this, this);

        // add listener to handle screen titlebar when the back stack changes
        getSupportFragmentManager().addOnBackStackChangedListener( () -> {
            // Item 86 is the map screen that loadMapScreen shows. Any other item must leave a
            // MyDriveFragment in the container, because the cast below assumes one.
            if(currentItem != HomeFragmentManager.FRAGMENT_TRIP_MAP)
            {
                MyDriveFragment fragment = (MyDriveFragment) getSupportFragmentManager().findFragmentById(R.id.container);
                fragment.setTitle();
            }
        });

        // set up drawer menu

        mRecyclerView.setHasFixedSize(true);
        mAdapter = new DrawerAdapter(getBaseContext(), getApp().getUIFactory());
        // A drawer pick always starts from an empty back stack. Only the picked fragment can be
        // added to it, and only when addToBackStack is true.
        mAdapter.setOnItemClickListener((position, targetFragment, addToBackStack) ->
        {
            // Retrieve correct fragment
            currentFragment = targetFragment;

            // close drawer
            closeDrawer();

            // check if client has been deactivated...
            if(DataAgent.isClientUnauthorised())
            {
                handleAppTerminated(this);
            }
            else
            {
                // now regular behaviour.
                // clear back stack
                while(getSupportFragmentManager().popBackStackImmediate())
                {
                }
                // popBackStackImmediate returns false once nothing is left to pop, so the loop
                // above ends with the stack empty before this replace.
                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                ft.replace(R.id.container, currentFragment, targetFragment.getClass().getSimpleName());
                if(addToBackStack)
                {
                    ft.addToBackStack(targetFragment.getClass().getSimpleName());
                }
                // Allows the commit after onSaveInstanceState without throwing, at the cost of
                // losing this change if the state is restored.
                ft.commitAllowingStateLoss();
            }

        });

        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));

        mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);

        mDrawerToggle = new ActionBarDrawerToggle(this, Drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close)
        {
            @Override
            public void onDrawerOpened(View drawerView)
            {
                super.onDrawerOpened(drawerView);
                mDrawerVisible = true;
            }

            @Override
            public void onDrawerClosed(View drawerView)
            {
                super.onDrawerClosed(drawerView);
                mDrawerVisible = false;
            }

        };
        // The toggle also acts as listener, so mDrawerVisible follows the real open or closed
        // state that onKeyDown relies on.
        Drawer.setDrawerListener(mDrawerToggle);
        // Syncs the hamburger icon with the drawer state, including a drawer restored as open.
        mDrawerToggle.syncState();

        dialogPleaseWait = new Dialog(this);
        dialogPleaseWait.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogPleaseWait.setContentView(R.layout.dialog_please_wait);
        // Touching outside does not close the wait dialog; only emailSent, emailError and onPause
        // dismiss it.
        dialogPleaseWait.setCanceledOnTouchOutside(false);

        // send broadcast: we are here! This Activity is active.
        Intent senderIntent = new Intent(getApplicationContext(), Pulse.class);
        sendBroadcast(senderIntent);

        // check if client has been deactivated...
        if (DataAgent.isClientUnauthorised()) {
            handleAppTerminated(this);
        }

        // currentItem is still 1 here unless changed before onCreate, so the else branch is the
        // usual path.
        if (currentItem == HomeFragmentManager.FRAGMENT_TRIP_MAP)
        {
            loadTripMapScreen(currentEventMessage, currentMapTitle);
        }
        else
        {
            prepareFragment();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.toolbar_main_menu, menu);

        // The feedback entry serves both feedback and survey, so either flag shows it.
        if (getResources().getBoolean(R.bool.has_feedback) || getResources().getBoolean(R.bool.has_survey)) {
            menu.findItem(R.id.action_feedback).setVisible(true);
        }

        if(getResources().getBoolean((R.bool.has_share))) {
            menu.findItem(R.id.action_share).setVisible(true);
        }

        if(getResources().getBoolean((R.bool.has_emergency_contacts))) {
            menu.findItem(R.id.action_emergency).setVisible(true);
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handling clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        switch (id) {
            case R.id.action_feedback:
                onFeedBackClick();
                break;

            case R.id.action_share:
                onShareClick();
                break;
            case R.id.action_emergency:
                loadEmergencyContactsScreen(getResources().getString(R.string.emergency_contacts_title));
                break;

            default:
                return super.onOptionsItemSelected(item);
        }

        return true;
    }

    /**
     * Builds the feedback email in the order listed below. Empty text keeps the dialog open and
     * shows a toast instead of sending.
     */
    private void onFeedBackClick() {
        // Data preparation for email is done in this following order
        // 1) SubscriptionID
        // 2) Android Version
        // 3) App Version
        // 4) Hardware details
        // 5) -----------------------------------
        // 6) Feedback data

        Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_feedback);
        dialog.setCanceledOnTouchOutside(true);

        // Set buttons
        Button buttonOk = (Button) dialog.findViewById(R.id.dialog_button_ok);
        Button buttonCancel = (Button) dialog.findViewById(R.id.dialog_button_cancel);

        // Set Feedback text to send via Email
        EditText editor = (EditText) dialog.findViewById(R.id.dialog_editor);

        // Set OK button listener
        buttonOk.setOnClickListener(view -> {
            // A length of 0 is refused; whitespace-only text still counts as feedback.
            if (editor.getText().length() <= 0) {
                Toast.makeText(this, R.string.feedback_to_short, Toast.LENGTH_LONG)
                        .show();
            } else {
                String emailContents = "SubscriptionId: "
                        + DataAgent.getSubscriptionId()
                        + "\nAndroid Build Version: "
                        + Build.VERSION.RELEASE
                        + "\nApp Version: "
                        + AppUtilities
                        .getAppVersionName(getApplicationContext())
                        + "\nHardware: "
                        + Build.HARDWARE
                        + "\n----------------------------------- \n"
                        + getString(R.string.feedback_email_title)
                        + ":\n" + editor.getText().toString()
                        + "\n----------------------------------- \n";

                sendEmail(emailContents);

                dialog.dismiss();
            }
        });

        // Set cancel button listener
        buttonCancel.setOnClickListener(view -> dialog.dismiss());

        // show dialog
        dialog.show();
    }

    /**
     * Email is sent via an Asynchronous process
     * <p>
     * Creates subscription to handle the communication with backend Emailing
     * server, MyDriveEmailSender class is the main communication object and
     * which in turn spawns a thread to perform its operations
     *
     * @param message Message to be printed on the body of the Email
     */
    private void sendEmail(String message) {
        // Shown before the request starts; emailSent, emailError or onPause dismiss it.
        dialogPleaseWait.show();
        // Each call replaces the field, so onPause only unsubscribes the latest email.
        subscription = new CompositeSubscription();
        MyDriveEmailSender emailSender = new MyDriveEmailSenderBuilder()
                .setTitle(getString(R.string.feedback_email_title))
                .setBody(message)
                .build();

        // The send runs on a new thread, but results come back on the main thread because
        // emailSent and emailError touch dialogs. Subscribing happens before send() so the result
        // reaches these handlers.
        subscription.add(emailSender.getEmailSendPublisher()
                // Set the thread to which the results should be send
                .observeOn(AndroidSchedulers.mainThread())
                // Set from where the results are coming from
                .subscribeOn(Schedulers.newThread())
                // Function to handle the results
                // Separate functions created to cleanly separate
                // Success and Error scenarios
                .subscribe(result -> emailSent(result), throwable -> emailError(throwable)));

        // Email is sent via an Asychronous trigger
        // Results of it will be given via a separate thread to
        // The Subscriptions set above
        emailSender.send();
    }

    /**
     * Method to handle success scenario of the email being sent.
     * Opens a success screen to the user
     *
     * @param result results from the Email agent after Sending the Email
     */
    final void emailSent(SendEmailResult result) {
        // Display thank you dialog

        dialogPleaseWait.dismiss();
        Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_feedback_thank_you);
        dialog.setCanceledOnTouchOutside(true);

        // Set OK button
        Button buttonOk = (Button) dialog.findViewById(R.id.dialog_button_ok);
        buttonOk.setOnClickListener(view -> dialog.dismiss());

        // The survey button and text are only shown and wired when has_survey is set. The survey
        // opens after the thank-you dialog is dismissed.
        if (getResources().getBoolean(R.bool.has_survey)) {
            Button buttonSurvey = (Button) dialog.findViewById(R.id.dialog_button_survey);
            TextView textSurvey = (TextView) dialog
                    .findViewById(R.id.dialog_survey_participate);
            buttonSurvey.setVisibility(View.VISIBLE);
            textSurvey.setVisibility(View.VISIBLE);

            buttonSurvey.setOnClickListener(view -> {
                dialog.dismiss();
                openSurvey();
            });
        }

        // show dialog
        dialog.show();

    }

    private void onShareClick() {
        String body, subject;

        body = getResources().getString(R.string.share_link);
        subject = getResources().getString(R.string.share_message_title);
        share(SHARE_TEXT, body, subject, null);
    }

    /**
     * imageUri may be null; EXTRA_STREAM is then put with a null value. A shareType outside the
     * three constants leaves the MIME type unset.
     */
    private void share(int shareType, String body, String subject, Uri imageUri) {
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        switch (shareType) {
            case SHARE_TEXT:
                sharingIntent.setType("text/plain");
                break;
            case SHARE_IMAGE:
                sharingIntent.setType("image/jpeg");
                break;
            case SHARE_TEXT_AND_IMAGE:
                sharingIntent.setType("*/*");
                break;
        }

        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
        sharingIntent.putExtra(Intent.EXTRA_TEXT, body);
        sharingIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
        startActivity(Intent.createChooser(sharingIntent, "Share via"));
    }

    public void openAccidentCheckPhone(String phone) {
        // Without CALL_PHONE the permission is requested and no call is placed on this attempt.
        // The caller has to call again once it is granted.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE}, PERMISSIONS_REQUEST_CALL_PHONE);
            return;
        }

        // Strips spaces, brackets and dashes before dialling, e.g. "+44 (0) 20-1234" becomes
        // "tel:+440201234".
        String number = "tel:" + phone.replaceAll("[^0-9|\\+]", "");
        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse(number));
        startActivity(intent);
    }

    public void openAccidentCheckListUrl(String url) {
        // The web screen reads its address from the "webLinkAddress" preference, so it is stored
        // before the fragment is prepared.
        PreferencesHelper.setString(this.getApplicationContext(), "webLinkAddress", url);
        currentItem = HomeFragmentManager.FRAGMENT_ACCIDENT_CHECKLIST_VIEW;
        currentTitle = getString(R.string.accident_checklist_title);

        prepareFragment();
    }

    private void openSurvey() {
        PreferencesHelper.setString(this.getApplicationContext(), "webLinkAddress", getString(R.string.survey_url));
        currentTitle = getString(R.string.survey_title);

        loadWebViewScreen(currentTitle);
    }

    /**
     * Email has failed to be sent. Show the appropriate error to the user
     *
     * @param throwable Error thrown for no email sent
     */
    final void emailError(Throwable throwable) {
        dialogPleaseWait.dismiss();
        Toast.makeText(this, R.string.feedback_email_fail, Toast.LENGTH_LONG).show();
    }

    /**
     * The NewApi warning is suppressed because onCreate only calls this on Lollipop or later.
     */
    @SuppressLint("NewApi")
    private void setStatusBarColor() {
        // setStatusBarColor only takes effect with the translucent flag cleared and
        // DRAWS_SYSTEM_BAR_BACKGROUNDS set, hence the two flag calls first.
        Window window = getWindow();
        // clear FLAG_TRANSLUCENT_STATUS flag:
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // add FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS flag to the window
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // finally change the color
        window.setStatusBarColor(ContextCompat.getColor(getApplicationContext(), R.color.toolbar_background_color));
    }

    /**
     * Main method for preparing fragment based on application state
     * e.g., button clicks, Error state etc.,
     *
     */
    private void prepareFragment()
    {
        // Item 1 with no recorded trips (count 0 or less) is redirected to item 84 before the
        // fragment is built.
        if (currentItem == HomeFragmentManager.FRAGMENT_TRIPS &&
                TelematicsCore.getNumberOfTrips() <= 0)
        {
            currentItem = HomeFragmentManager.FRAGMENT_NO_TRIPS;
        }

        currentFragment = HomeFragmentManager.getFragment(currentItem,
                currentTitle);

        loadCurrentFragment();
        // Runs after getFragment so the action bar shows the title of the fragment just chosen.
        restoreActionBar();
    }

    /**
     * Selects the given item and loads its fragment.
     *
     * @param item Item to be shown
     */
    public void onItemSelected(int item)
    {
        currentItem = item;
        prepareFragment();
    }

    /**
     * Runs from onResume. The extra is removed so later resumes of the same intent do not jump to
     * item 3 again.
     */
    private void verifyIntentFromNotification()
    {
        // check if we were opened from a notification
        if (getIntent().getExtras() != null && getIntent().getBooleanExtra("intent_from_notifications", false))
        {
            getIntent().removeExtra("intent_from_notifications");

            currentItem = HomeFragmentManager.FRAGMENT_RECORD;

            // we should delete the notification:
            NotificationManagerCompat.from(getApplicationContext()).cancel(NotificationHelper.SIMPLE_NOTIFICATION_ID);

            prepareFragment();
        }
    }

    /**
     * Upon pause, unsubscribe from any existing subscription (e.g., email)
     * Also remove showing of progress bar if it exists
     */
    @Override
    public void onPause() {

        // Ensure if a subscription was created, it gets removed on pause
        if (subscription != null)
        {
            // Drops pending email callbacks, so a result arriving after pause never touches the
            // dialogs; that result is not shown.
            subscription.unsubscribe();
        }

        dialogPleaseWait.dismiss();
        super.onPause();
    }

    @Override
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
        // Without this, getIntent() would still return the launch intent and a notification tap
        // while running would be missed in onResume.
        setIntent(intent);
    }


    @Override
    public void onStart()
    {
        super.onStart();
        getApp().getAnalyticsReceiver().onStart(this);
    }

    @Override
    public void onStop()
    {
        super.onStop();
        getApp().getAnalyticsReceiver().onStop(this);
    }

    @Override
    public void onResume() {
        super.onResume();

        verifyIntentFromNotification();

        // start the data receiver service
        Intent intent = new Intent(this, DataReceiverService.class);
        startService(intent);

    }


    /**
     * With the drawer open, back only closes it. Otherwise HomeFragmentManager names the item to
     * go back to, and 0 means the default back handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = true;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mDrawerVisible) {
                closeDrawer();
            } else {

                int item = HomeFragmentManager.getBackButtonItem(currentItem);

                if (item == HomeFragmentManager.FRAGMENT_SPLASH)
                    result = super.onKeyDown(keyCode, event);
                else if (currentItem == HomeFragmentManager.FRAGMENT_EMERGENCY_CONTACTS || currentItem == HomeFragmentManager.FRAGMENT_ACCIDENT_CHECKLIST || currentItem == HomeFragmentManager.FRAGMENT_ACCIDENT_CHECKLIST_VIEW) {
                    if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
                        getSupportFragmentManager().popBackStack();
                    } else {
                        result = super.onKeyDown(keyCode, event);
                    }

                } else {
                    onItemSelected(item);
                }
            }
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    private void restoreActionBar() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setTitle(HomeFragmentManager.getFragmentTitle());
        }
    }

    private void loadCurrentFragment() {
        if (DataAgent.isClientUnauthorised()) {
            handleAppTerminated(this);
        }
        else
        {
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction ft = fragmentManager.beginTransaction();
            // -2, 89 and 90 (a checklist link) go on top of the current fragment so back returns to
            // it; every other item replaces the container content.
            if (currentItem == HomeFragmentManager.FRAGMENT_EMERGENCY_CONTACTS || currentItem == HomeFragmentManager.FRAGMENT_ACCIDENT_CHECKLIST || currentItem == HomeFragmentManager.FRAGMENT_ACCIDENT_CHECKLIST_VIEW) {
                ft.add(R.id.container, currentFragment, currentFragment.getClass().getSimpleName())
                        .addToBackStack(currentFragment.getClass().getSimpleName());
            } else {
                ft.replace(R.id.container, currentFragment, currentFragment.getClass().getSimpleName());
            }
            ft.commitAllowingStateLoss();

            // Analytics get the fragment class name together with the item number.
            getApp().getAnalyticsReceiver().sendViewScreen(currentFragment.getClass().getSimpleName(), currentItem);
        }
    }

    private void closeDrawer() {
        Drawer.closeDrawer(GravityCompat.START);
    }

    // Functions to recognise fragment events


    public void loadTripScreen(Trip selectedTrip)
    {
        // A null trip is ignored and the screen stays as it is.
        if (selectedTrip != null)
        {
            currentTrip = selectedTrip;

            currentItem = HomeFragmentManager.FRAGMENT_TRIP_DETAIL;
            // The title joins both addresses, e.g. "<location_start> A <location_end> B".
            currentTitle = getString(R.string.location_start)
                    + " " + currentTrip.getStartAddress() + " "
                    + getString(R.string.location_end) + " "
                    + currentTrip.getEndAddress();

            prepareFragment();
        }
    }


    public void loadTripMessageDetailScreen(EventBasedMessage selectedMessage) {
        if (selectedMessage != null) {
            currentItem = HomeFragmentManager.FRAGMENT_TRIP_MESSAGE_DETAIL;
            currentTitle = selectedMessage.getTitle();
            setCurrentEnhancedEventMessage(selectedMessage);

            prepareFragment();
        }
    }

    /**
     *
     * @param message Message Object with type, description & GPS Location
     * @param title Title for the action bar
     */
    public void loadTripMapScreen(TripMessage message, String title)
    {
        if (DataAgent.isClientUnauthorised())
        {
            handleAppTerminated(this);
        }
        else
        {
            currentEventMessage = message;
            currentEnhancedEventMessage = null;

            if (currentEventMessage != null)
            {
                title = getString(getResourceId(message.getMessageType()));
            }

            currentMapTitle = title;

            currentItem = HomeFragmentManager.FRAGMENT_TRIP_MAP;

            if(title != null)
            {
                ActionBar actionBar = getSupportActionBar();
                if(actionBar != null)
                {
                    actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
                    actionBar.setDisplayShowTitleEnabled(true);
                    actionBar.setTitle(title);
                }
            }

            loadMapScreen();
        }
    }

    /**
     * Using the enhanced structure for the location
     * @param message message having a reference to the location it happened
     * @param title title for the action bar; replaced by the message title if a message is given
     */
    public void loadTripMessageMapScreen(EventBasedMessage message, String title)
    {
        if (DataAgent.isClientUnauthorised())
        {
            handleAppTerminated(this);
        }
        else
        {
            currentEnhancedEventMessage = message;
            currentEventMessage = null;

            if (currentEnhancedEventMessage != null)
            {
                title = message.getTitle();
            }

            currentMapTitle = title;

            currentItem = HomeFragmentManager.FRAGMENT_TRIP_MAP;

            if(title != null)
            {
                ActionBar actionBar = getSupportActionBar();
                if(actionBar != null)
                {
                    actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
                    actionBar.setDisplayShowTitleEnabled(true);
                    actionBar.setTitle(title);
                }
            }

            loadMapScreen();
        }
    }

    /**
     * Shows the trip map screen in place of the current fragment.
     */
    private void loadMapScreen() {

        // Loaded directly rather than through prepareFragment, so HomeFragmentManager and
        // restoreActionBar are not involved; the loaders set the title themselves.
        TripMapFragment fragment = getApp().getUIFactory().newTripMapFragment();

        // Insert the fragment by replacing any existing fragment
        FragmentManager fragmentManager = getSupportFragmentManager();
        fragmentManager.beginTransaction()
                .replace(R.id.container, fragment)
                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                .commitAllowingStateLoss();

        getApp().getAnalyticsReceiver().sendViewScreen(fragment.getClass().getSimpleName(), currentItem);
    }

    /**
     * Maps a trip message type to the string resource of its title.
     *
     * @param flag Type of the message
     * @return string resource id of the title
     */
    public int getResourceId(int flag) {
        int resourceId;

        switch (flag) {
            case TripMessageType.SPEED130KPH:
            case TripMessageType.SPEED162KPH:
                resourceId = R.string.trip_message_speed130kph;
                break;
            case TripMessageType.ACCELERATION:
                resourceId = R.string.trip_message_acceleration;
                break;
            case TripMessageType.BRAKING:
                resourceId = R.string.trip_message_braking;
                break;
            case TripMessageType.LONG:
                resourceId = R.string.trip_message_long;
                break;
            case TripMessageType.GOOD:
                resourceId = R.string.trip_message_good;
                break;
            case TripMessageType.CONGESTED:
                resourceId = R.string.trip_message_congested;
                break;
            default:
                resourceId = R.string.trip_message_unknown;
                break;
        }
        return resourceId;
    }

    /**
     * Load the screen showing the emergency contacts for the subscription
     *
     * @param title The title which should be shown in the action bar
     */
    public void loadEmergencyContactsScreen(String title) {
        currentItem = HomeFragmentManager.FRAGMENT_EMERGENCY_CONTACTS;
        currentTitle = title;

        prepareFragment();
    }

    /**
     * Load a webview showing a web page.
     *
     * @param title the title to be shown in the action bar
     */
    public void loadWebViewScreen(String title) {

        currentItem = HomeFragmentManager.FRAGMENT_WEBVIEW;
        currentTitle = title;

        prepareFragment();
    }

    /**
     * Load a webview showing a web page.
     *
     * @param title the title to be shown in the action bar
     */

    public void loadRewardsWebViewScreen(String title) {
        currentItem = HomeFragmentManager.FRAGMENT_REWARDS_WEBVIEW;
        currentTitle = title;

        prepareFragment();
    }

    /**
     * With no trip selected, this also switches the screen to item 1 (or 84 with no trips) and
     * returns null, so callers must handle null.
     */
    public Trip getCurrentTrip() {
        if (currentTrip != null) {
            return currentTrip;
        } else {
            currentItem = HomeFragmentManager.FRAGMENT_TRIPS;
            prepareFragment();
            return null;
        }
    }

    public TripMessage getCurrentEventMessage() {
        return  currentEventMessage;
    }


    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        // Every exception from starting the activity is swallowed, so a failed launch does nothing
        // visible.
        try {
            super.startActivityForResult(intent, requestCode);
        } catch (Exception e) { // we catch all because crash should be avoided

        }
    }


    public void onDataError() {
        Dialog dialog = DialogHelper.createDialog(this,
                R.layout.dialog_information,
                getString(R.string.data_error_title),
                getString(R.string.data_error_message));
        Button dialogButton = (Button) dialog.findViewById(R.id.dialog_button_ok);
        // OK rebuilds the current item's fragment before closing the dialog.
        dialogButton.setOnClickListener(view -> {
            // redraw all  and close dialog
            prepareFragment();
            dialog.dismiss();
        });
        dialog.show();
    }

    public void setSettingsOption(int option, boolean isChecked)
    {
        SettingsHelper.setOption(getApp(), option, isChecked);
    }

    public EventBasedMessage getCurrentEnhancedEventMessage()
    {
        return currentEnhancedEventMessage;
    }

    public void setCurrentEnhancedEventMessage(EventBasedMessage currentEnhancedEventMessage)
    {
        this.currentEnhancedEventMessage = currentEnhancedEventMessage;
    }
}
