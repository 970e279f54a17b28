/*
 * Sends registration and forgotten-password requests to a third-party server that is built from
 * the given uri and credentials. Each call runs on the io scheduler and returns at once, and the
 * outcome arrives later through DataProvider.sendRegistrationResult. A successful registration
 * stores the returned data through DataAgent before reporting success. Both requests share
 * onServerError, which turns an HTTP 403 into REGISTRATION_RESULT_IN_USE and any other failure
 * into REGISTRATION_RESULT_FAILED.
 */
package com.zennevel.telematics.registration;

import com.zennevel.sdk.DataProvider;
import com.zennevel.sdk.TelematicsCore;
import com.zennevel.telematics.client.RestClient;
import com.zennevel.telematics.data.DataAgent;

import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.adapter.rxjava.HttpException;

import rx.schedulers.Schedulers;

import timber.log.Timber;

/**
 * Class that handles requests from android to register with a third party server
 *
 */
public class ThirdPartyRegistrationManager {
    /**
     * The one HTTP status that onServerError singles out; it is reported as the account already
     * being in use.
     */
    public static final int HTTP_STATUS_CODE_FORBIDDEN = 403;


    /**
     * Returns before the request finishes. Success hands the same data map to
     * processRegistrationResult, errors go to onServerError, and completion only logs.
     */
    public static void registerApplication(String uri, String userName, String password, String accountKey, Map<String, Object> data) {
        RestClient.getRegisterService(RestClient.getThirdPartyRestClient(uri, userName, password, accountKey))
                .registerThirdParty("", data)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(registrationData -> processRegistrationResult(registrationData, data), ThirdPartyRegistrationManager::onServerError, ThirdPartyRegistrationManager::onServerCompleted);
    }

    /**
     * Success is reported for any successful response, whatever its body holds.
     */
    public static void forgottenPassword(String uri, String userName, String password, String accountKey, Map<String, Object> data) {
        RestClient.getRegisterService(RestClient.getThirdPartyRestClient(uri, userName, password, accountKey))
                .forgottenPassword("", data)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(response -> processForgottenPassword(response), ThirdPartyRegistrationManager::onServerError, ThirdPartyRegistrationManager::onServerCompleted);
    }

    /**
     * The Registration data has been received from the third party, now save the data and update the user.
     *
     * @param registrationData - the Registration data received at a successful registration
     * @param userData         - the user data used to register
     */
    private static void processRegistrationResult(ThirdPartyRegistrationData registrationData, Map<String, Object> userData) {
        Timber.d("Process the registrationData");
        // The client is marked authorised again before the new credentials are saved.
        DataAgent.setClientUnauthorised(false);
        // Missing "name" or "email" keys leave empty strings. A key that is present with a null
        // value passes null on, and a non-String value throws ClassCastException.
        String fullName = "";
        String email = "";
        if (userData.containsKey("name"))
            fullName = (String) userData.get("name");
        if (userData.containsKey("email"))
            email = (String) userData.get("email");

        DataAgent.updateUserProfile(fullName, email);
        // The email from the submitted map is stored alongside the subscription id and token
        // returned by the server.
        DataAgent.saveAuthorisationConfigData(registrationData.getSubscriptionId(), registrationData.getToken(), email);
        DataAgent.saveDynamicConfig(registrationData.getDeviceConfiguration());
        // Success is sent only after all three saves have run, so listeners see the stored data.
        DataProvider.sendRegistrationResult(TelematicsCore.REGISTRATION_RESULT_SUCCESS);
    }

    static void processForgottenPassword(ResponseBody response) {
        DataProvider.sendRegistrationResult(TelematicsCore.REGISTRATION_RESULT_SUCCESS);
    }

    public static void onServerError(Throwable error) {
        Timber.d("Failed to Register");
        error.printStackTrace();
        // Only HTTP errors are inspected. Network and parsing failures fall straight through to
        // FAILED.
        if (error instanceof HttpException) {
            HttpException exception = (HttpException) error;
            // A single case is handled; for example, a 500 leaves the switch and is reported as
            // FAILED.
            switch (exception.code()) {
                case HTTP_STATUS_CODE_FORBIDDEN: {
                    DataProvider.sendRegistrationResult(TelematicsCore.REGISTRATION_RESULT_IN_USE);
                    return;
                }

            }
        }
        DataProvider.sendRegistrationResult(TelematicsCore.REGISTRATION_RESULT_FAILED);
    }

    public static void onServerCompleted() {
        Timber.d(("COMPLETED REQUEST"));
    }


}
