/*
 * Hosts the login, registration and forgotten-password fragments in R.id.container and reacts to
 * registration results from the telematics SDK. onResume subscribes to DataProvider's registration
 * results and delivers them on the main thread to onResult. On success onResult resets settings
 * and moves on to the welcome or home activity; on failure it shows a dialog whose OK button pops
 * the back stack. onPause unsubscribes, so results are handled only while the activity is resumed,
 * and currentFragment decides whether a success counts as a password reset.
 */
package com.zennevel.mydriveapp.register;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.ActionBar;

import butterknife.ButterKnife;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.zennevel.mydriveapp.R;
import com.zennevel.mydriveapp.mydriveclasses.MyDriveActivity;
import com.zennevel.mydriveapp.mydriveclasses.MyDriveFragment;
import com.zennevel.mydriveapp.utils.AppUtilities;
import com.zennevel.mydriveapp.utils.DialogHelper;
import com.zennevel.mydriveapp.utils.PreferencesHelper;
import com.zennevel.sdk.DataProvider;
import com.zennevel.sdk.TelematicsCore;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

import timber.log.Timber;

public class RegisterActivity extends MyDriveActivity {

    /**
     * Fragment ids kept in currentFragment; only FRAGMENT_FORGOTTEN_PASSWORD changes behavior in
     * this class, in startHomeActivityIfAuthenticated.
     */
    public static final int FRAGMENT_FORGOTTEN_PASSWORD = 201;
    public static final int FRAGMENT_NEW_REGISTRATION = 202;
    public static final int FRAGMENT_LOGIN = 203;

    /**
     * Recreated in each onResume, because an RxJava CompositeSubscription that has been
     * unsubscribed immediately unsubscribes anything added to it later.
     */
    private CompositeSubscription subscriptions;
    private int currentFragment = FRAGMENT_LOGIN;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        ButterKnife.bind(this);

        // Hide ActionBar
        ActionBar actionBar = getSupportActionBar();
        if(actionBar != null)
            actionBar.hide();

        // Set title
        setTitle(getString(R.string.register));
        // The first login fragment is not put on the back stack, so popping the back stack cannot
        // remove it.
        loadFragment(new RegisterFragment(), FRAGMENT_LOGIN);

    }

    /**
     * Records the replacement on the back stack under the fragment's simple class name, so the
     * error dialog's popBackStack returns to the previous screen. commitAllowingStateLoss does not
     * throw after state is saved, but the change can be lost when the activity is restored.
     */
    public void addFragment(MyDriveFragment fragment, int fragmentId) {
        currentFragment = fragmentId;
        FragmentManager fragmentManager = getSupportFragmentManager();
        fragmentManager.beginTransaction()
                .replace(R.id.container, fragment, fragment.getClass().getSimpleName())
                .addToBackStack(fragment.getClass().getSimpleName())
                .commitAllowingStateLoss();
    }

    /**
     * Same replacement as addFragment but without a back stack entry.
     */
    public void loadFragment(MyDriveFragment fragment, int fragmentId) {
        currentFragment = fragmentId;
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, fragment, fragment.getClass().getSimpleName())
                .commitAllowingStateLoss();
    }


    final void onResult(int res) {

        // Result codes other than these three are ignored.
        switch (res) {

            // Activation success
            case TelematicsCore.REGISTRATION_RESULT_SUCCESS:
                String[] prefix = getResources().getStringArray(R.array.phone_number_identifier);
                // Dynamic settings are reset only when the phone_number_identifier array has
                // entries; the version code is saved on every success.
                if(prefix.length > 0) {
                    // Reset dynamic settings and apply their default unit
                    getApp().resetDynamicSettingsHelper();
                    TelematicsCore.setUnitInMiles(getApp().getDynamicSettingsHelper().isDefaultUnitInMiles());
                }
                // Save app version code in settings
                AppUtilities.saveAppVersionCode(getApplicationContext());
                startHomeActivityIfAuthenticated();

                break;
            // Activation failed: duplicate e-mail
            case TelematicsCore.REGISTRATION_RESULT_IN_USE:
                errorDialog(R.string.activation_failed_duplicate_email);
                break;
            // Activation failed: other reason
            case TelematicsCore.REGISTRATION_RESULT_FAILED:
                errorDialog(R.string.activation_failed_other);
                // After a generic failure every stored preference is removed; a duplicate e-mail
                // keeps them.
                PreferencesHelper.deleteAll(getApplicationContext());
                break;
        }

    }


    private void startHomeActivityIfAuthenticated() {

        // A success while the forgotten-password screen is current counts as a password reset: a
        // toast is shown and the login fragment is pushed instead of leaving the activity.
        if(currentFragment == FRAGMENT_FORGOTTEN_PASSWORD) {
            DialogHelper.toastMessageLongLenght(this, getString(R.string.password_reset_success_message));
            addFragment(new RegisterFragment(), FRAGMENT_LOGIN);
        }
        else if (!TelematicsCore.isAuthenticated()) {
            // Not authenticated: the failed login is reported and the user stays on this screen.
            getApp().getAnalyticsReceiver().sendLogin(getApp().getLoginDetails().getDetailsString(), false);
        }
        else {
            getApp().getAnalyticsReceiver().sendLogin(getApp().getLoginDetails().getDetailsString(), true);

            // go to welcome activity
            if (getResources().getBoolean(R.bool.has_welcome_screen))
                getApp().getUIFactory().goTo(this, getApp().getUIFactory().getWelcomeActivityClass());
                // go to home activity
            else
                getApp().getUIFactory().goTo(this, getApp().getUIFactory().getHomeActivityClass());

        }
    }



    private void errorDialog(int resourceId ){

        new MaterialDialog.Builder(this)
                .title("")
                .content((getString(resourceId)))
                .cancelable(false)
                .positiveText(getString(R.string.ok))
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        // Undoes the last addFragment transaction; with an empty back stack
                        // nothing changes.
                        getSupportFragmentManager().popBackStack();
                    }
                })
                .show();
    }


    @Override
    public void onResume() {

        super.onResume();

        subscriptions = new CompositeSubscription();

        // Register for registration results
        subscriptions.add(
                DataProvider.registrationResultToObservable()
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeOn(Schedulers.newThread()).subscribe(this::onResult,
                        throwable -> {
                            // Stream errors are logged and shown as the generic activation
                            // failure, without the preference wipe that onResult does for that
                            // case.
                            Timber.e(throwable, "registrationResultToObservable");
                            errorDialog(R.string.activation_failed_other);
                        }));

        // If user is already logged in then skip this activity
        if(TelematicsCore.isAuthenticated())
            finish();

    }


    @Override
    public void onPause() {
        super.onPause();
        subscriptions.unsubscribe();
    }

}
