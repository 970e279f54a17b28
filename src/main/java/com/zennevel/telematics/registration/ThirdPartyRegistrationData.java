/*
 * Holds a registration response read by Gson from snake_case keys: subscription ID, authorization
 * token and customer group. The device_configuration object is read into a nested
 * DeviceConfiguration. A key missing from the JSON leaves its field null.
 */
package com.zennevel.telematics.registration;

import com.google.gson.annotations.SerializedName;

/**
 * Object for serialising JSON response
 * received from the API server.
 * The JSON response is deserialised into an object
 * of type  ThirdPartyRegistrationData.
 *
 */
public class ThirdPartyRegistrationData {

    @SerializedName("subscription_id")
    private String subscriptionId;

    @SerializedName("authorization_token")
    private String token;

    @SerializedName("customer_group")
    private String customerGroup;

    /**
     * Gson builds this nested object from the JSON object value; if the key is absent the getter
     * returns null, so callers must check before reading settings.
     */
    @SerializedName("device_configuration")
    private DeviceConfiguration deviceConfiguration;

    /**
     * No-arg constructor that Gson uses before it fills the fields.
     */
    public ThirdPartyRegistrationData() {
    }


    public DeviceConfiguration getDeviceConfiguration() {
        return this.deviceConfiguration;
    }

    public void setDeviceConfiguration(DeviceConfiguration deviceConfiguration) {
        this.deviceConfiguration = deviceConfiguration;
    }

    public String getSubscriptionId() {
        return this.subscriptionId;
    }

    public String getToken() {
        return this.token;
    }

    public void setSubscriptionId(String subscriptionId) {
        this.subscriptionId = subscriptionId;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getCustomerGroup() {
        return customerGroup;
    }

    public void setCustomerGroup(String customerGroup) {
        this.customerGroup = customerGroup;
    }
}
