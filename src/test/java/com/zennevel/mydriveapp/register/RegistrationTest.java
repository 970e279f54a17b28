/*
 * Drives the registration screens through the launched app: each test starts from the launcher,
 * follows it to the terms or register screen, fills the register form, then waits for the next
 * activity, a dialog or a toast. The core is reset and fine location granted before each test, and
 * the core is reset again after it. The register field is set only by openRegister, so fill, input
 * and the fragment checks must come after it. await and awaitDialog poll until the app has
 * produced an activity or a dialog, then consume it so the next wait starts fresh.
 */
package com.zennevel.mydriveapp.register;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;


import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.zennevel.mydriveapp.AppHost;
import com.zennevel.mydriveapp.R;
import com.zennevel.mydriveapp.home.HomeActivity;
import com.zennevel.mydriveapp.mydriveclasses.MyDriveApplication;
import com.zennevel.mydriveapp.mydriveclasses.UIFactory;
import com.zennevel.mydriveapp.utils.PreferencesHelper;
import com.zennevel.sdk.DataProvider;
import com.zennevel.sdk.TelematicsCore;
import com.zennevel.telematics.data.DataAgent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import com.zennevel.mydriveapp.DeviceHttpClientRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import rx.Subscription;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Registration from the app's start, against the backend stand-in.
 */
@RunWith(DeviceHttpClientRunner.class)
public class RegistrationTest {

    /**
     * Null until openRegister runs, so input and fill throw NullPointerException if called first.
     */
    private RegisterActivity register;

    @Before
    public void unregistered() {
        // Only its effect is wanted here; the returned backend is not used in this hook.
        AppHost.backend();
        // the core's store outlives a test: start unregistered
        AppHost.forget();
        // Granted on the application's shadow, so every activity a test starts sees fine location
        // as held.
        shadowOf(AppHost.app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
    }

    @After
    public void leaveRegistered() {
        // Resetting after the test as well as before it means a test that registers leaves no
        // authenticated core behind.
        AppHost.forget();
    }

    @Test
    public void termsViewShowsTermsAndUpOpensRegister() {
        // On a fresh install the launch leads to the terms-accept screen, whose terms button opens
        // TermsViewActivity.
        Activity accept = AppHost.follow(AppHost.launch(), 2000);
        accept.findViewById(R.id.terms_button_view).performClick();
        TermsViewActivity terms = (TermsViewActivity) AppHost.next();
        assertEquals("Terms and conditions", terms.getTitle());
        assertEquals(AppHost.app().getString(R.string.terms_url),
                shadowOf((WebView) terms.findViewById(R.id.webView)).getLastLoadedUrl());
        // Up is dispatched as the android.R.id.home menu item, and the next started activity must
        // be the register screen.
        shadowOf(terms).clickMenuItem(android.R.id.home);
        assertEquals(RegisterActivity.class, AppHost.next().getClass());
    }

    @Test
    public void registerWithAccessCodeOpensWelcomeThenHome() {
        openRegister();
        fill("Test Driver", "driver@example.com", "123456");
        // Checked right after the tap, before the backend has answered: the fetching fragment
        // replaces the form while the request runs.
        assertTrue(register.getSupportFragmentManager().findFragmentById(R.id.container) instanceof FetchingFragment);
        // Returns only once an activity start is queued, which happens when the registration call
        // completes.
        Activity welcome = await();
        assertEquals(WelcomeActivity.class, welcome.getClass());
        assertTrue(TelematicsCore.isAuthenticated());
        assertTrue(AppHost.texts(welcome).contains(AppHost.app().getString(R.string.welcome_info)));
        welcome.findViewById(R.id.welcome_button).performClick();
        assertEquals(HomeActivity.class, AppHost.next().getClass());
    }

    @Test
    public void registerRefusesEmptyAndBadEmail() {
        openRegister();
        fill("Test Driver", "", "123456");
        // An empty e-mail puts registerErrorEmptyEmail on the second field.
        assertEquals(AppHost.app().getString(R.string.registerErrorEmptyEmail), input(R.id.register_input2).getError().toString());
        fill("Test Driver", "driver@", "123456");
        // "driver@" has no domain part, so the field gets registerErrorInvalidEmail instead.
        assertEquals(AppHost.app().getString(R.string.registerErrorInvalidEmail), input(R.id.register_input2).getError().toString());
        // After both refusals the form is still shown, so no fetching screen was ever put in the
        // container.
        assertTrue(register.getSupportFragmentManager().findFragmentById(R.id.container) instanceof RegisterFragment);
    }

    @Test
    public void registerShowsEmailInUseAndOtherFailure() {
        // The address becomes taken on the backend while this device stays unregistered.
        registeredElsewhere("taken@example.com");
        openRegister();
        fill("Test Driver", "taken@example.com", "123456");
        assertEquals(AppHost.app().getString(R.string.activation_failed_duplicate_email), awaitDialog());

        // With the backend stopped the same form ends in the generic failure message and the core
        // stays unauthenticated.
        AppHost.stopBackend();
        fill("Test Driver", "new@example.com", "123456");
        assertEquals(AppHost.app().getString(R.string.activation_failed_other), awaitDialog());
        assertFalse(TelematicsCore.isAuthenticated());
    }

    @Test
    public void forgottenPasswordAndNewUserScreensOfferedToFlavours() {
        openRegister();
        // The fragment is put in directly rather than through the screen's own navigation.
        register.addFragment(new ForgottenPasswordFragment(), RegisterActivity.FRAGMENT_FORGOTTEN_PASSWORD);
        // Runs the pending fragment transaction so register_input1 and register_button1 now belong
        // to the forgotten-password screen.
        AppHost.idle(0);
        // this build sends the e-mail to the telematics server's activation
        input(R.id.register_input1).setText("forgot@example.com");
        register.findViewById(R.id.register_button1).performClick();
        // The reset answers with a toast, so the test waits for one before reading its text.
        AppHost.await(() -> ShadowToast.getLatestToast() != null);
        assertEquals(AppHost.app().getString(R.string.password_reset_success_message), ShadowToast.getTextOfLatestToast());
        AppHost.idle(0);
        // After a successful reset the activity falls back to the register form.
        assertEquals(RegisterFragment.class, register.getSupportFragmentManager().findFragmentById(R.id.container).getClass());
        assertTrue(TelematicsCore.isAuthenticated());

        register.addFragment(new NewUserRegistrationFragment(), RegisterActivity.FRAGMENT_NEW_REGISTRATION);
        AppHost.idle(0);
        // The new-user screen uses the same three inputs and button ids, so fill drives it
        // unchanged.
        fill("New Driver", "new.user@example.com", "654321");
        assertEquals(WelcomeActivity.class, await().getClass());
    }

    /** The third-party calls a flavour makes through the core, against the stand-in. */
    @Test
    public void thirdPartyRegistrationAndPasswordResetReportTheirResults() throws InterruptedException {
        BlockingQueue<Integer> results = new LinkedBlockingQueue<>();
        // A blocking queue lets each call's result be awaited in order; poll returns null after 20
        // seconds, which then fails the assertEquals.
        Subscription subscription = DataProvider.registrationResultToObservable().subscribe(results::offer);
        try {
            Map<String, Object> user = new HashMap<>();
            user.put("name", "Third Party");
            user.put("email", "third@example.com");
            TelematicsCore.registerApplicationWithThirdParty("thirdparty/", "", "", "", user);
            assertEquals(Integer.valueOf(TelematicsCore.REGISTRATION_RESULT_SUCCESS), results.poll(20, TimeUnit.SECONDS));
            assertTrue(TelematicsCore.isAuthenticated());

            TelematicsCore.forgottenPassword("reset/", "", "", "", Collections.singletonMap("email", "third@example.com"));
            assertEquals(Integer.valueOf(TelematicsCore.REGISTRATION_RESULT_SUCCESS), results.poll(20, TimeUnit.SECONDS));
            // The same stream reports REGISTRATION_RESULT_FAILED for an address the backend does
            // not know.
            TelematicsCore.forgottenPassword("reset/", "", "", "", Collections.singletonMap("email", "unknown@example.com"));
            assertEquals(Integer.valueOf(TelematicsCore.REGISTRATION_RESULT_FAILED), results.poll(20, TimeUnit.SECONDS));
        } finally {
            // Unsubscribed in finally so a failed assertion leaves no subscriber on the shared
            // result stream.
            subscription.unsubscribe();
        }
    }

    @Test
    public void fakeRegisterOpensHomeAfterItsDelay() {
        // The class comes from UIFactory and is started directly, not from the launcher.
        Activity fake = AppHost.start(new Intent(AppHost.app(), new UIFactory().getFakeRegisterActivityClass()));
        assertEquals(HomeActivity.class, AppHost.follow(fake, 3000).getClass());
    }

    @Test
    public void upgradeInformationMigratesOldDetailsAndOpensHome() {
        // Registered first, so the launch goes past the terms and register screens.
        AppHost.register("upgrade@example.com");
        // an older version saved its code and the user's name in the app's preferences
        PreferencesHelper.setString(AppHost.app(), "app_version_code", "1");
        PreferencesHelper.setString(AppHost.app(), "name", "Old Driver");
        Activity upgrade = AppHost.follow(AppHost.launch(), 2000);
        assertEquals(UpgradeInformationActivity.class, upgrade.getClass());
        upgrade.findViewById(R.id.upgrade_information_terms).performClick();
        assertEquals(TermsViewActivity.class, AppHost.next().getClass());
        upgrade.findViewById(R.id.upgrade_information_button).performClick();
        assertEquals(HomeActivity.class, AppHost.next().getClass());
        // The name stored under "name" must end up in MyDriveApplication's login details.
        assertEquals("Old Driver", ((MyDriveApplication) AppHost.app()).getLoginDetails().getName());
        // the unit of this build (km) stays
        assertFalse(TelematicsCore.isUnitInMiles());
    }

    /** The e-mail is registered with the backend, this device is not (its terms are accepted). */
    private void registeredElsewhere(String email) {
        AppHost.register(email);
        // Only local data is deleted; the backend keeps the registration, so the address counts as
        // in use.
        DataAgent.deleteAllData();
    }

    private void openRegister() {
        // After registeredElsewhere the terms are already accepted and the launch goes straight to
        // the register screen, so the accept tap happens only when the terms screen shows.
        Activity activity = AppHost.follow(AppHost.launch(), 2000);
        if (activity instanceof TermsAcceptActivity) {
            activity.findViewById(R.id.terms_button_accept).performClick();
            activity = AppHost.next();
        }
        register = (RegisterActivity) activity;
    }

    private EditText input(int id) {
        return register.findViewById(id);
    }

    /**
     * Fields are name, e-mail and code in that order; idle(0) runs posted work so field errors and
     * fragment changes can be asserted at once.
     */
    private void fill(String name, String email, String code) {
        input(R.id.register_input1).setText(name);
        input(R.id.register_input2).setText(email);
        input(R.id.register_input3).setText(code);
        register.findViewById(R.id.register_button1).performClick();
        AppHost.idle(0);
    }

    private Activity await() {
        // peek leaves the intent queued, so AppHost.next can still consume it.
        AppHost.await(() -> shadowOf(AppHost.app()).peekNextStartedActivity() != null);
        return AppHost.next();
    }

    private String awaitDialog() {
        AppHost.await(() -> ShadowDialog.getLatestDialog() != null);
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        String text = dialog.getContentView().getText().toString();
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        // Clears the latest dialog so the next awaitDialog waits for a new one instead of
        // returning this one at once.
        ShadowDialog.reset();
        AppHost.idle(0);
        return text;
    }
}
