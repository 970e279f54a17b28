/*
 * Reports whether DataAgent holds an activated auth key, treating null and an empty string alike
 * as absent.
 */
package com.zennevel.telematics.utils;

import com.zennevel.telematics.data.DataAgent;

public class RegistrationHelper {

    public static boolean hasRegistrationAuthKey() {
        String registrationAuthToken = DataAgent.getActivatedAuthKey();
        return (registrationAuthToken != null) && (registrationAuthToken.length() > 0);
    }
}
