/*
 * Static publish/subscribe hub built on RxJava PublishSubject: producers call a send method and
 * consumers subscribe to the Observable returned by the matching getter. Each send method emits
 * only while the subject has observers, so values sent before anyone subscribes are dropped and
 * never replayed. A trip list is sent to two streams. Only tripSubject receives errors, and it is
 * recreated after one. Nothing here changes threads, so observers run on the sender's thread
 * unless they switch themselves.
 */
package com.zennevel.sdk;

import com.zennevel.drivekit.UserProfile;
import com.zennevel.drivekit.trip.Trip;

import java.util.ArrayList;

import rx.Observable;
import rx.subjects.PublishSubject;

public class DataProvider {

    /**
     * The subjects are static and live for the whole process. Every caller shares them; only
     * tripSubject is replaced, once an error has ended it.
     */
    private final static PublishSubject<Integer> registrationResultSubject = PublishSubject.create();
    private final static PublishSubject<Integer> notificationSubject = PublishSubject.create();
    private final static PublishSubject<Integer> toastSubject = PublishSubject.create();
    private final static PublishSubject<CombinedData> combinedDataSubject = PublishSubject.create();
    private final static PublishSubject<ArrayList<ProfileHistory>> profileHistorySubject = PublishSubject.create();
    private final static PublishSubject<ArrayList<ProfileDistanceInPeriods>> profileProfileDistanceInPeriodsSubject = PublishSubject.create();
    private final static PublishSubject<ArrayList<ProfileRank>> profileRankSubject = PublishSubject.create();
    /**
     * This field is not final because sendTripsError swaps in a new subject.
     */
    private static PublishSubject<ArrayList<Trip>> tripSubject = PublishSubject.create();
    private final static PublishSubject<ArrayList<Trip>> tripSubjectV2 = PublishSubject.create();
    private final static PublishSubject<ArrayList<Trip>> tripSubjectV3 = PublishSubject.create();
    private final static PublishSubject<UserProfile> userProfileSubject = PublishSubject.create();
    private final static PublishSubject<Integer> currentStateSubject = PublishSubject.create();

    public static void sendRegistrationResult(int registrationResult) {
        // The observer check skips emission when nobody is listening; a late subscriber gets only
        // values sent after it subscribed.
        if (registrationResultSubject.hasObservers()) {
            registrationResultSubject.onNext(registrationResult);
        }
    }

    public static Observable<Integer> registrationResultToObservable() {
        return registrationResultSubject;
    }

    public static void sendCombinedData(CombinedData data) {
        if (combinedDataSubject.hasObservers()) {
            combinedDataSubject.onNext(data);
        }
    }

    public static Observable<CombinedData> combinedDataToObservable() {
        return combinedDataSubject;
    }

    /**
     * The error goes to tripSubject only. Under the Rx contract onError ends that subject, so it
     * is replaced by a new one, which later trips and subscribers use. tripSubjectV2 is not
     * affected.
     */
    public static void sendTripsError(Throwable throwable) {
        // When tripSubject has no observers, the error is discarded and the current subject stays
        // in use.
        if (tripSubject.hasObservers()) {
            tripSubject.onError(throwable);
            // Observers already holding the old reference stay attached to the ended subject. They
            // receive later trips only after calling tripsToObservable again.
            tripSubject = PublishSubject.create();
        }
    }

    public static void sendTrips(ArrayList<Trip> trip) {
        // A null list is withheld from tripSubject but still forwarded to tripSubjectV2, whose
        // observers must handle null.
        if (tripSubject.hasObservers() && trip != null) {
            tripSubject.onNext(trip);
        }
        if (tripSubjectV2.hasObservers()) {
            tripSubjectV2.onNext(trip);
        }
    }

    /**
     * Returns the subject current at the moment of the call, so a reference taken before an error
     * no longer receives trips.
     */
    public static Observable<ArrayList<Trip>> tripsToObservable() {
        return tripSubject;
    }

    public static Observable<ArrayList<Trip>> getTripSubjectV2() {
        return tripSubjectV2;
    }

    public static void sendUserProfile(UserProfile userProfile) {
        if (userProfileSubject.hasObservers()) {
            userProfileSubject.onNext(userProfile);
        }
    }

    public static Observable<UserProfile> userProfileToObservable() {
        return userProfileSubject;
    }

    public static void sendNotification(Integer notificationCode) {
        if (notificationSubject.hasObservers()) {
            notificationSubject.onNext(notificationCode);
        }
    }

    public static Observable<Integer> notificationToObservable() {
        return notificationSubject;
    }

    public static void sendToast(Integer toastCode) {
        if (toastSubject.hasObservers()) {
            toastSubject.onNext(toastCode);
        }
    }

    public static Observable<Integer> toastToObservable() {
        return toastSubject;
    }

    public static void sendProfileHistory(ArrayList<ProfileHistory> profileHistory) {
        if (profileHistorySubject.hasObservers()) {
            profileHistorySubject.onNext(profileHistory);
        }
    }

    public static Observable<ArrayList<ProfileHistory>> profileHistoryToObservable() {
        return profileHistorySubject;
    }

    public static void sendProfileDistanceInPeriods(ArrayList<ProfileDistanceInPeriods> profileDistanceInPeriods) {
        if (profileProfileDistanceInPeriodsSubject.hasObservers()) {
            profileProfileDistanceInPeriodsSubject.onNext(profileDistanceInPeriods);
        }
    }

    public static Observable<ArrayList<ProfileDistanceInPeriods>> profileProfileDistanceInPeriodsToObservable() {
        return profileProfileDistanceInPeriodsSubject;
    }

    public static void sendProfileRank(ArrayList<ProfileRank> profileRank) {
        if (profileRankSubject.hasObservers()) {
            profileRankSubject.onNext(profileRank);
        }
    }

    public static Observable<ArrayList<ProfileRank>> profileProfileRankToObservable() {
        return profileRankSubject;
    }

    public static void sendCurrentState(int state) {
        // Apart from tripSubject, no subject here ever receives onError or onCompleted, so they
        // stay open for the whole process.
        if (currentStateSubject.hasObservers()) {
            currentStateSubject.onNext(state);
        }
    }

    public static Observable<Integer> currentStateSubjectToObservable() {
        return currentStateSubject;
    }
}
