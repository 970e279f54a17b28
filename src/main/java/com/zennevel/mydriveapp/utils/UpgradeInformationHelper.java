/*
 * Moves the name, email, access code and phone values from the storage that PreferencesHelper
 * reads for old users into the current user details storage. Each value is read with an
 * empty-string default. All four are written only when at least one of them is non-empty.
 */
package com.zennevel.mydriveapp.utils;

import android.app.Application;

public class UpgradeInformationHelper {

    /**
     * The same key strings are used to read the old storage and to write the current one, so
     * changing a key changes both sides.
     */
    private static final String KEY_NAME = "name";
    private static final String KEY_EMAIL = "email";
    private static final String KEY_ACCESS_CODE = "accessCode";
    private static final String KEY_PHONE = "phone";

    //Copies the user details stored for old users into the current user details storage.
    public static void migrateUserDetails(Application app) {
        String name = PreferencesHelper.readUserDetailsKeyOldUsers(app, KEY_NAME, "");
        String email = PreferencesHelper.readUserDetailsKeyOldUsers(app, KEY_EMAIL, "");
        String accessCode = PreferencesHelper.readUserDetailsKeyOldUsers(app, KEY_ACCESS_CODE, "");
        String phone = PreferencesHelper.readUserDetailsKeyOldUsers(app, KEY_PHONE, "");

        // If all four old values are empty, nothing is written and the current details stay as
        // they are. Otherwise all four keys are written, empty ones included, so an empty old
        // value is saved over the matching current value.
        if ((!name.isEmpty()) || (!email.isEmpty()) || (!accessCode.isEmpty()) || (!phone.isEmpty())) {
            PreferencesHelper.saveUserDetailsKey(app, KEY_NAME, name);
            PreferencesHelper.saveUserDetailsKey(app, KEY_EMAIL, email);
            PreferencesHelper.saveUserDetailsKey(app, KEY_ACCESS_CODE, accessCode);
            PreferencesHelper.saveUserDetailsKey(app, KEY_PHONE, phone);
        }
    }
}
