package com.zennevel.telematics.client;

import com.google.gson.Gson;
import com.zennevel.telematics.data.DataAgent;
import com.zennevel.telematics.data.StaticConfig;
import com.zennevel.telematics.utils.RegistrationHelper;

import java.util.HashMap;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.HttpException;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import timber.log.Timber;

/**
 * Builds the Retrofit clients and services for the telematics server and third-party servers.
 */
public class RestClient {

    public static final int HTTP_STATUS_CODE_UNAUTHORISED = 401;

    /**
     * A plain Gson: registration and config replies have no @Expose, so no field is filtered.
     */
    private static final Gson GSON = new Gson();

    /**
     * @param baseUrl      Base URL; callers append the trailing '/' Retrofit needs.
     * @param extraHeaders Extra headers for every request, may be null.
     */
    public static Retrofit getRestClient(String baseUrl, HashMap<String, String> extraHeaders) {
        return build(HttpUrl.get(baseUrl), new HttpInterceptor(extraHeaders));
    }

    /**
     * Client whose request bodies are AES-encrypted with the account key and sent with Basic
     * authorisation. A relative uri (the app passes "reset/") resolves against the API base URL.
     */
    public static Retrofit getThirdPartyRestClient(String uri, String userName, String password, String accountKey) {
        return build(HttpUrl.get(StaticConfig.getAPIBaseURL()).resolve(uri), new AESInterceptor(userName, password, accountKey));
    }

    private static Retrofit build(HttpUrl baseUrl, Interceptor interceptor) {
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(MDSSLTrust.trustSSLCertificateClient().addInterceptor(interceptor).build())
                .addConverterFactory(GsonConverterFactory.create(GSON))
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build();
    }

    public static HeartbeatService getHeartbeatService(Retrofit retrofit) {
        return retrofit.create(HeartbeatService.class);
    }

    public static AcknowledgeCommandService getAcknowledgeCommandService(Retrofit retrofit) {
        return retrofit.create(AcknowledgeCommandService.class);
    }

    public static ProfileHistoryService getProfileHistoryService(Retrofit retrofit) {
        return retrofit.create(ProfileHistoryService.class);
    }

    public static ProfileDistanceInPeriodsService getProfileDistanceInPeriodsService(Retrofit retrofit) {
        return retrofit.create(ProfileDistanceInPeriodsService.class);
    }

    public static ProfileRankService getProfileRankService(Retrofit retrofit) {
        return retrofit.create(ProfileRankService.class);
    }

    public static RegisterService getRegisterService(Retrofit retrofit) {
        return retrofit.create(RegisterService.class);
    }

    public static DynamicConfigService getDynamicConfigService(Retrofit retrofit) {
        return retrofit.create(DynamicConfigService.class);
    }

    public static TripService getTripService(Retrofit retrofit) {
        return retrofit.create(TripService.class);
    }

    public static TripServiceV2 getTripServiceV2(Retrofit retrofit) {
        return retrofit.create(TripServiceV2.class);
    }

    public static TripServiceV3 getTripServiceV3(Retrofit retrofit) {
        return retrofit.create(TripServiceV3.class);
    }

    /**
     * Logs the failure. As in WebServicesAgent.handleClientUnauthorised, an HTTP 401 while a
     * device token is held wipes local data and marks the client unauthorised.
     */
    public static void handleError(Throwable throwable) {
        Timber.e(throwable, "Request failed");
        if (throwable instanceof HttpException
                && ((HttpException) throwable).code() == HTTP_STATUS_CODE_UNAUTHORISED
                && RegistrationHelper.hasRegistrationAuthKey()) {
            DataAgent.deleteAllData();
            DataAgent.setClientUnauthorised(true);
        }
    }
}
