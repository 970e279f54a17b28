/*
 * Central place that hands out the app's screens: one group of methods returns Activity classes
 * for building intents, another builds new fragment instances, and goTo switches from the current
 * activity to a given one. Every method is an instance method and none is static or final, so a
 * subclass of UIFactory can override any of them to return a different activity class or fragment,
 * and callers that go through an instance pick that up. No state is kept between calls.
 */
package com.zennevel.mydriveapp.mydriveclasses;

import android.app.Activity;
import android.content.Intent;

import com.zennevel.mydriveapp.About.AboutFragment;
import com.zennevel.mydriveapp.FAQ.FAQFragment;
import com.zennevel.mydriveapp.accident.AccidentCheckListFragment;
import com.zennevel.mydriveapp.drive.RecordFragment;
import com.zennevel.mydriveapp.home.HomeActivity;
import com.zennevel.mydriveapp.information.InformationFragment;
import com.zennevel.mydriveapp.profile.ProfileFragment;
import com.zennevel.mydriveapp.profile.ProfilePolicyFragment;
import com.zennevel.mydriveapp.profile.ProfileScoreFragment;
import com.zennevel.mydriveapp.register.FakeRegisterActivity;
import com.zennevel.mydriveapp.register.RegisterActivity;
import com.zennevel.mydriveapp.register.RequestGPSPermissionActivity;
import com.zennevel.mydriveapp.register.TermsAcceptActivity;
import com.zennevel.mydriveapp.register.TermsViewActivity;
import com.zennevel.mydriveapp.register.UpgradeInformationActivity;
import com.zennevel.mydriveapp.register.WebViewFragment;
import com.zennevel.mydriveapp.register.WelcomeActivity;
import com.zennevel.mydriveapp.rewards.RewardsFragment;
import com.zennevel.mydriveapp.rewards.RewardsWebViewFragment;
import com.zennevel.mydriveapp.settings.ContactUsFragment;
import com.zennevel.mydriveapp.settings.EmergencyContactsFragment;
import com.zennevel.mydriveapp.settings.SettingsFragment;
import com.zennevel.mydriveapp.splash.SplashActivity;
import com.zennevel.mydriveapp.trips.NoTripsRecordedFragment;
import com.zennevel.mydriveapp.trips.TripDetailFragment;
import com.zennevel.mydriveapp.trips.TripListContainerFragment;
import com.zennevel.mydriveapp.trips.TripListFragment;
import com.zennevel.mydriveapp.trips.TripMapFragment;
import com.zennevel.mydriveapp.trips.TripMessageDetailFragment;

public class UIFactory {

    /**
     * The bounded wildcard return type lets an override return a subclass of HomeActivity while
     * callers stay typed to HomeActivity; each class getter below follows the same pattern.
     */
    public Class <? extends HomeActivity> getHomeActivityClass(){
        return HomeActivity.class;
    }

    public Class <? extends UpgradeInformationActivity> getUpgradeInformationActivityClass(){
        return UpgradeInformationActivity.class;
    }

    public Class <? extends WelcomeActivity> getWelcomeActivityClass(){
        return WelcomeActivity.class;
    }

    public Class <? extends TermsAcceptActivity> getTermsAcceptActivityClass(){
        return TermsAcceptActivity.class;
    }

    public Class <? extends TermsViewActivity> getTermsViewActivityClass(){
        return TermsViewActivity.class;
    }

    public Class <? extends SplashActivity> getSplashClass(){
        return SplashActivity.class;
    }

    public Class <? extends RegisterActivity> getRegisterActivityClass(){
        return RegisterActivity.class;
    }

    /**
     * The returned class is only a value: nothing is started until a caller builds an intent from
     * it, for example through goTo.
     */
    public Class <? extends FakeRegisterActivity> getFakeRegisterActivityClass(){
        return FakeRegisterActivity.class;
    }

    public Class <? extends RequestGPSPermissionActivity> getRequestGPSPermissionActivity(){
        return RequestGPSPermissionActivity.class;
    }


    /**
     * Each new* method creates a fresh instance with the no-argument constructor and sets no
     * arguments. Two calls give two separate fragments, and any Bundle arguments must be attached
     * by the caller before the fragment is added.
     */
    public TripListFragment newTripListFragment(){
        return new TripListFragment();
    }

    public TripListContainerFragment newTripListContainerFragment(){
        return new TripListContainerFragment();
    }

    public NoTripsRecordedFragment newNoTripsFragment(){
        return new NoTripsRecordedFragment();
    }

    public ProfileFragment newProfileFragment(){
        return new ProfileFragment();
    }

    public ProfileScoreFragment newProfileScoreFragment(){
        return new ProfileScoreFragment();
    }

    public ProfilePolicyFragment newProfilePolicyFragment(){
        return new ProfilePolicyFragment();
    }

    public InformationFragment newInformationFragment(){
        return new InformationFragment();
    }


    public RecordFragment newRecordFragment(){
        return new RecordFragment();
    }

    public SettingsFragment newSettingsFragment(){
        return new SettingsFragment();
    }
    public RewardsFragment newRewardsFragment(){
        return new RewardsFragment();
    }

    public FAQFragment newFAQFragment(){
        return new FAQFragment();
    }

    public AboutFragment newAboutFragment(){
        return new AboutFragment();
    }

    public TripDetailFragment newTripDetailFragment(){
        return new TripDetailFragment();
    }

    public TripMapFragment newTripMapFragment(){
        return new TripMapFragment();
    }

    public WebViewFragment newWebViewFragment(){
        return new WebViewFragment();
    }

    /**
     * Written on one line but behaves like the other factory methods, creating a new instance per
     * call.
     */
    public RewardsWebViewFragment newRewardsWebViewFragment(){return new RewardsWebViewFragment();}

    public ContactUsFragment newContactusFragment(){
        return new ContactUsFragment();
    }

    public EmergencyContactsFragment newEmergencyContactsFragment(){
        return new EmergencyContactsFragment();
    }

    public AccidentCheckListFragment newAccidentCheckListFragment(){
        return new AccidentCheckListFragment();
    }

    public TripMessageDetailFragment newTripMessageDetailFragment(){
        return new TripMessageDetailFragment();
    }


    /**
     * Builds an explicit intent from the caller to targetClass, starts it, and then finishes the
     * caller. targetClass is typed Class<?>, so nothing checks at compile time that it is an
     * Activity; a class that is not a declared activity makes startActivity throw
     * ActivityNotFoundException.
     */
    public void goTo(Activity activity, Class <?> targetClass){
        Intent intent;

        intent = new Intent(activity, targetClass);
        activity.startActivity(intent);
        // Finishing after startActivity removes the caller from the back stack, so pressing back
        // on the new screen does not return here. Move or drop this call if the old screen must
        // stay reachable.
        activity.finish();
    }


}
