/*
 * Fetches three kinds of profile data (history, distance in periods and rank) from the API and
 * passes them to the SDK's DataProvider. Each public get* method builds a REST client on the
 * static API base URL and subscribes on the IO scheduler, so it returns before any data arrives.
 * On success, a package-private process method saves the response through DataAgent and then sends
 * DataAgent's stored list, not the response object, to DataProvider. Errors go to
 * RestClient.handleError. The getLocal* methods only read what DataAgent holds and make no network
 * call.
 */
package com.zennevel.telematics.profile;

import com.zennevel.sdk.DataProvider;
import com.zennevel.sdk.ProfileDistanceInPeriods;
import com.zennevel.sdk.ProfileHistory;
import com.zennevel.sdk.ProfileRank;
import com.zennevel.telematics.client.ProfileDistanceInPeriodsResponse;
import com.zennevel.telematics.client.ProfileRankResponse;
import com.zennevel.telematics.client.RestClient;
import com.zennevel.telematics.data.DataAgent;
import com.zennevel.telematics.data.StaticConfig;

import java.util.ArrayList;
import java.util.List;

import rx.schedulers.Schedulers;

import timber.log.Timber;

public class ProfileManager {

    /**
     * Has no return value; callers receive the history through DataProvider once the background
     * request finishes.
     */
    public static void getProfileHistory() {
        Timber.d("Getting profile history");
        RestClient.getProfileHistoryService(RestClient.getRestClient(StaticConfig.getAPIBaseURL(), null))
                    .getHistory()
                    .subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.io())
                    .subscribe(
                            history -> processHistory(history),
                            throwable -> RestClient.handleError(throwable)
                    );
    }

    /**
     * Saving comes first because the list sent on is read back from DataAgent, so listeners get
     * the stored form of the data.
     */
    static void processHistory(List<ProfileHistory> profileHistory) {
        Timber.d("Processing profile history");
        DataAgent.saveProfileHistory(profileHistory);
        DataProvider.sendProfileHistory(DataAgent.getProfileHistory());
    }

    public static ArrayList<ProfileHistory> getLocalProfileHistory() {
        return DataAgent.getProfileHistory();
    }

    /**
     * The date string goes to the service unchanged; its format is not checked here.
     */
    public static void getProfileDistanceInPeriods(String date) {
        Timber.d("Getting profile distance in periods - date: " + date);

        RestClient.getProfileDistanceInPeriodsService(RestClient.getRestClient(StaticConfig.getAPIBaseURL(), null))
                .getProfileDistanceInPeriods(date)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(
                        response -> processDistanceInPeriods(response),
                        throwable -> RestClient.handleError(throwable)
                );
    }

    /**
     * Receives the response wrapper type but sends DataProvider the list of
     * ProfileDistanceInPeriods that DataAgent returns after the save.
     */
    static void processDistanceInPeriods(ProfileDistanceInPeriodsResponse distanceInPeriods) {
        Timber.d("Processing profile distance in periods");
        DataAgent.saveProfileDistanceInPeriods(distanceInPeriods);
        DataProvider.sendProfileDistanceInPeriods(DataAgent.getProfileDistanceInPeriods());
    }

    /**
     * Reads only DataAgent's stored data and makes no request, unlike getProfileDistanceInPeriods.
     */
    public static ArrayList<ProfileDistanceInPeriods> getLocalProfileDistanceInPeriods() {
        return DataAgent.getProfileDistanceInPeriods();
    }

    public static void getProfileRank() {
        Timber.d("Getting profile rank");

        RestClient.getProfileRankService(RestClient.getRestClient(StaticConfig.getAPIBaseURL(), null))
                .getRanking()
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(
                        response -> processRanking(response),
                        throwable -> RestClient.handleError(throwable)
                );
    }

    static void processRanking(ProfileRankResponse profileRank) {
        Timber.d("Processing profile distance in periods");
        DataAgent.saveProfileRank(profileRank);
        DataProvider.sendProfileRank(DataAgent.getProfileRank());
    }

    public static ArrayList<ProfileRank> getLocalProfileRank() {
        return DataAgent.getProfileRank();
    }
}
