package com.zennevel.mydriveapp.mydriveclasses;

import android.content.Context;

import com.zennevel.mydriveapp.utils.PreferencesHelper;

public class UserPreferences {

    /**
     * Changing this key makes earlier acceptances unreadable, and existing users would then read
     * as not accepted.
     */
    public static final String DB_KEY_TERMS_AND_CONDITIONS_ACCEPTED = "x-mydrive-termsandconditionsaccepted";

    /**
     * Passing false revokes acceptance.
     */
    public static void acceptTermsAndConditions(Context context, boolean newValue) {
        PreferencesHelper.setBoolean(context, DB_KEY_TERMS_AND_CONDITIONS_ACCEPTED, newValue);
    }

    public static boolean isTermsAndConditionsAccepted(Context context) {
        //Default value is false because this shouldn't work by default unless key is explicitly true
        return PreferencesHelper.getBoolean(context,DB_KEY_TERMS_AND_CONDITIONS_ACCEPTED,false);
    }


}
