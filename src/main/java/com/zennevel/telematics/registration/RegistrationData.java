/*
 * Holds the subscription ID, device authorization token and link that Gson reads from keys spelled
 * like HTTP header names. RegistrationManager passes all three values to
 * DataAgent.saveAuthorisationConfigData after a successful registration.
 */
package com.zennevel.telematics.registration;

import com.google.gson.annotations.SerializedName;

public class RegistrationData {

    @SerializedName("X-MyDrive-SubscriptionID")
    private String  subscription;

    @SerializedName("X-MyDrive-DeviceAuthorizationToken")
    private String  token;

    @SerializedName("Link")
    private String  link;

    public RegistrationData() {

    }

    public String getSubscription() {
            return subscription;
        }

    public String getToken() {
        return token;
    }

    public String getLink() {
           return link;
       }


    public void setSubscription(String subscription) {
        this.subscription = subscription;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setLink(String link) {
        this.link = link;
    }



}
