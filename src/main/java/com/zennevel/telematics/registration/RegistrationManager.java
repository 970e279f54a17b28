/*
 * Registers the app with the API and then loads the dynamic config, reporting one outcome to
 * DataProvider. On a successful registration, processRegistrationResult clears the unauthorised
 * flag, stores the user's name and email and the returned credentials, and then starts
 * getDynamicConfig. Success is reported only when the config result has been saved, so both
 * requests must succeed. Any error from either request goes to onServerError, which reports the
 * in-use result for HTTP 403 and the failed result for everything else.
 */
package com.zennevel.telematics.registration;

import com.zennevel.sdk.DataProvider;
import com.zennevel.sdk.TelematicsCore;
import com.zennevel.telematics.client.RestClient;
import com.zennevel.telematics.data.DataAgent;
import com.zennevel.telematics.data.DynamicConfig;
import com.zennevel.telematics.data.StaticConfig;

import java.util.Map;

import retrofit2.adapter.rxjava.HttpException;

import rx.schedulers.Schedulers;

import timber.log.Timber;

public class RegistrationManager {

    /**
     * The one status code that onServerError turns into REGISTRATION_RESULT_IN_USE.
     */
    public static final int HTTP_STATUS_CODE_FORBIDDEN = 403;

    /**
     * The same map is the request body and is captured by the success lambda, which later reads
     * name and email from it.
     */
    public static void registerApplication(Map<String, Object> registrationData) {
        RestClient.getRegisterService(RestClient.getRestClient(StaticConfig.getAPIBaseURL(), null))
                .register(registrationData)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(
                        returnedRegistrationData -> processRegistrationResult(returnedRegistrationData,  registrationData),
                        throwable -> onServerError(throwable),
                        () -> onServerCompleted()
                );
    }


    private static void processRegistrationResult(RegistrationData returnedRegistrationData, Map<String, Object> registrationData) {

        Timber.d("Process the registrationData");

        DataAgent.setClientUnauthorised(false);

        // Save user config data
        String  name  = "";
        // Stays empty when the key is absent; a key present with a null value gives null, and a
        // value that is not a String throws ClassCastException at the cast.
        String  email = "";

        if(registrationData.containsKey("name")) {
            name  = (String) registrationData.get("name");
        }

        if(registrationData.containsKey("email")) {
            email  = (String) registrationData.get("email");
        }

        DataAgent.updateUserProfile(name, email);

        DataAgent.saveAuthorisationConfigData(returnedRegistrationData.getSubscription(), returnedRegistrationData.getToken(), email, returnedRegistrationData.getLink());

        // Started here so the config request runs only after the registration response has been
        // stored.
        getDynamicConfig();
    }


    public static void getDynamicConfig() {
         Timber.d("Getting the Dynamic Config");

         // A slash is appended because Retrofit base URLs must end with one; the empty path then
         // makes the request go to that base URL itself.
         RestClient.getDynamicConfigService(RestClient.getRestClient(DataAgent.getAppConfigURL() + "/", null))
                 .getDynamicConfig("")
                 .subscribeOn(Schedulers.io())
                 .observeOn(Schedulers.io())
                 .subscribe(
                         returnedDynamicConfig -> processDynamicResult(returnedDynamicConfig) ,
                         throwable -> onServerError(throwable),
                         () -> onServerCompleted()
                 );
     }

    static void  processDynamicResult(DynamicConfig returnedDynamicConfig) {
         Timber.d("Process the Dynamic Config");

         DataAgent.saveDynamicConfig(returnedDynamicConfig);
         // The only place that reports success, after both requests have finished.
         DataProvider.sendRegistrationResult(TelematicsCore.REGISTRATION_RESULT_SUCCESS);
     }

    static void onServerError(Throwable throwable) {
        Timber.d("Failed to Register");

        throwable.printStackTrace();

        // Non-HTTP errors skip the switch; for example, a 403 gives IN_USE, while a 500 or a
        // network error gives FAILED.
        if(throwable instanceof  HttpException) {
            HttpException httpError = (HttpException) throwable;

            int httpErrorCode = httpError.code();

            switch(httpErrorCode) {

                case HTTP_STATUS_CODE_FORBIDDEN:
                    DataProvider.sendRegistrationResult(TelematicsCore.REGISTRATION_RESULT_IN_USE);
                    return;
            }
        }

        DataProvider.sendRegistrationResult(TelematicsCore.REGISTRATION_RESULT_FAILED);
    }

    /**
     * Only logs, because the result has already been reported from the success or error callback.
     */
    static void onServerCompleted() {
        Timber.d("COMPLETED REQUEST");
    }
}
