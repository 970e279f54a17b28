/*
 * Holds the four strings an activation returns: the device token, subscription id, link and client
 * id. Each has a plain getter and setter, with no checks or conversion.
 */
package com.zennevel.telematics.data;

/**
 * The credentials an activation returns, as DataAgent.saveAuthorisationConfigData takes them.
 */
public class AuthorisationConfigData {

    /**
     * Each field starts as null and keeps whatever its setter was last given, including null or an
     * empty string.
     */
    private String deviceAuthorizationToken;
    private String subscriptionId;
    private String link;
    private String clientId;

    public String getDeviceAuthorizationToken() {
        return deviceAuthorizationToken;
    }

    public void setDeviceAuthorizationToken(String deviceAuthorizationToken) {
        this.deviceAuthorizationToken = deviceAuthorizationToken;
    }

    public String getSubscriptionId() {
        return subscriptionId;
    }

    public void setSubscriptionId(String subscriptionId) {
        this.subscriptionId = subscriptionId;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getClientId() {
        return clientId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }
}
