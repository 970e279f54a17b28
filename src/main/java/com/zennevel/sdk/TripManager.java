/*
 * Fetches trip lists from the server through three endpoint variants, prepares each trip for local
 * storage and reports the results to DataProvider. Each request method first checks connectivity.
 * It then streams the returned list one trip at a time on the io scheduler into processTrip, and
 * onServerError or onServerCompleted ends the stream. processTrip fills in times, locations and
 * addresses and compares the trip with any stored copy that has the same server trip id, then
 * deletes, skips or saves it. After each save, observers receive the current local trip list.
 */
package com.zennevel.sdk;

import android.content.Context;

import com.google.android.gms.maps.model.LatLng;
import com.zennevel.drivekit.trip.EventBasedMessage;
import com.zennevel.drivekit.trip.Trip;
import com.zennevel.drivekit.trip.TripHelper;
import com.zennevel.drivekit.trip.TripMessage;
import com.zennevel.drivekit.trip.TripMessageType;
import com.zennevel.drivekit.trip.TripState;
import com.zennevel.telematics.client.RestClient;
import com.zennevel.telematics.data.DataAgent;
import com.zennevel.telematics.data.StaticConfig;
import com.zennevel.telematics.utils.SystemHelper;
import com.zennevel.telematics.utils.TripManagerHelper;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.schedulers.Schedulers;

import timber.log.Timber;

/**
 * Class used to manager fetching of the trips
 */
public class TripManager {
    /**
     * These are server deleted_state values; processTrip removes a trip marked deleted or pending
     * deletion from local data instead of saving it.
     */
    private static final String TRIP_DELETED = "deleted";
    private static final String TRIP_NOT_DELETED = "not_deleted";
    private static final String TRIP_PENDING_DELETION = "pending_deletion";
    private Trip mSelectedTrip;
    private Context mAppContext;

    /**
     * Trip Manager constructor
     * @param appContext the application app context
     */
    TripManager(Context appContext) {
        // Used for the connectivity check and for the address lookups in processTrip.
        mAppContext = appContext;
    }

    /**
     * Request trips information from server
     * @param numberOfTripsToDownload number of trips to load
     */
    public void requestTripListRefresh(int numberOfTripsToDownload) {
        Timber.d("Loading trips from server");

        // When the check fails, DataProvider gets a trips error and no request is sent, so no
        // completion notification follows.
        if(SystemHelper.isConnectionInvalid(mAppContext)) {
            Timber.d("Wifi option enabled and not connected, skipping request");
            DataProvider.sendTripsError(new Throwable("Wifi option enabled and not connected, skipping request!"));
            return;
        }

        // flatMap splits the returned list so processTrip runs once per trip. Both subscription
        // and observation use the io scheduler, so processing, including the address lookups, runs
        // off the main thread. Completion fires only after every trip has gone through, unless an
        // error ends the stream first.
        RestClient.getTripService(RestClient.getRestClient(StaticConfig.getAPIBaseURL(), null))
                       .getTrips(numberOfTripsToDownload)
                       .subscribeOn(Schedulers.io())
                       .observeOn(Schedulers.io())
                       .flatMap(list -> Observable.from(list))
                       .subscribe(this::processTrip, this::onServerError, this::onServerCompleted);
    }

    /**
     * Trips information retrive using V2 endpoints
     * @param tripPerPage number of trips per page
     * @param page the page number
     * @param locale the locale
     */
    public void requestTripListRefreshV2(int tripPerPage, int page, String locale) {
        Timber.d("Loading trips from server");

        if(SystemHelper.isConnectionInvalid(mAppContext)) {
            Timber.d("Wifi option enabled and not connected, skipping request");
            DataProvider.sendTripsError(new Throwable("Wifi option enabled and not connected, skipping request!"));
            return;
        }

        // This is the same pipeline as the first version; only the service and the call differ,
        // and the call takes page size, page index and locale.
        RestClient.getTripServiceV2(RestClient.getRestClient(StaticConfig.getAPIBaseURL(), null))
                       .getTripsWithEventBasedMessages(tripPerPage, page, locale)
                       .subscribeOn(Schedulers.io())
                       .observeOn(Schedulers.io())
                       .flatMap(list -> Observable.from(list))
                       .subscribe(this::processTrip, this::onServerError, this::onServerCompleted);
    }

    /**
     * Trips information retrive using V3 endpoints
     * @param tripPerPage number of trips per page
     * @param page the page number
     * @param locale the locale
     */
    public void requestTripListRefreshV3(int tripPerPage, int page, String locale) {
        Timber.d("Loading trips from server");

        if(SystemHelper.isConnectionInvalid(mAppContext)) {
            Timber.d("Wifi option enabled and not connected, skipping request");
            DataProvider.sendTripsError(new Throwable("Wifi option enabled and not connected, skipping request!"));
            return;
        }

        // This is the same pipeline again, using the third service's call.
        RestClient.getTripServiceV3(RestClient.getRestClient(StaticConfig.getAPIBaseURL(), null))
                       .getTripsWithScoreBasedMessages(tripPerPage, page, locale)
                       .subscribeOn(Schedulers.io())
                       .observeOn(Schedulers.io())
                       .flatMap(list -> Observable.from(list))
                       .subscribe(this::processTrip, this::onServerError, this::onServerCompleted);
    }

    /**
     * Get the number of event messages recived
     * @return number of messages
     */
    public int getNumberOfEventMessages(){
        return mSelectedTrip.getTripMessages().size();
    }

    /**
     * Sending data to Data Provider about received trips
     *
     * @param finished flag to check if all trips from server were processed the trips list is null
     */
    private void notifyObservers(boolean finished) {
        Timber.d("notifyObservers");

        ArrayList<Trip> remoteTrips = null;
        // An unauthorised client overrides both cases, and only an error is sent.
        if(DataAgent.isClientUnauthorised()) {
            DataProvider.sendTripsError(new Throwable("Client is unauthorised!"));
            return;
        }
        // finished is true only when called from onServerCompleted. Per-trip calls pass false and
        // send the whole local list from TelematicsCore, so observers see the list grow after each
        // saved trip.
        if(finished) {
            DataProvider.sendTrips(remoteTrips);
        }
        else {
            DataProvider.sendTrips(TelematicsCore.getLocalTrips());
        }
    }

    /**
     * On server error event handler method
     * @param throwable error
     */
    final void onServerError(Throwable throwable) {
        Timber.d("Loading trips onError");
        // handleError runs before the throwable is forwarded, so observers receive the same
        // throwable after it.
        RestClient.handleError(throwable);
        DataProvider.sendTripsError(throwable);
    }

    /**
     * On server completet event handler method
     */
    final void onServerCompleted() {
        Timber.d("Loading trips from server completed");
        notifyObservers(true);
    }

    /**
     * Process trip method
     * @param trip trip to be processed
     */
    final void processTrip(Trip trip) {
        // Times are copied into millisecond fields and the simplified geometry is turned into
        // LatLng points before any comparison with the stored copy.
        trip.setState(TripState.PROCESSED);
        trip.setStartTimeMillis(trip.getStartTime().getTime());
        trip.setEndTimeMillis(trip.getEndTime().getTime());
        ArrayList<LatLng> locations = TripManagerHelper.processGeometry(trip.getSimplifiedGeometry());
        trip.setTripLocations(locations);
        // The stored copy is found by server trip id; when none exists, the trip is always saved.
        Trip dBTrip = DataAgent.getLocalTrip(trip.getServerTripId());
        if (dBTrip != null) {
            // A trip reported as deleted or pending deletion removes the local data unless the
            // stored copy is already DELETED, and is never saved. getDeleted_state must be
            // non-null here, since equals is called on it.
            if (trip.getDeleted_state().equals(TRIP_PENDING_DELETION) || trip.getDeleted_state().equals(TRIP_DELETED)) {
                if (dBTrip.getState() != TripState.DELETED) {
                    DataAgent.deleteTripData(dBTrip);
                }
                return;
            } else if (dBTrip.getStartAddress() != null && dBTrip.getEndAddress() != null &&
                       TripHelper.equalTrips(dBTrip, trip) &&
                       !dBTrip.getStartAddress().equals("Unknown") &&
                       !dBTrip.getEndAddress().equals("Unknown")) {
                return;
            }
        }
        // The start address comes from the first point and the end address from the last. With no
        // points, both addresses keep the values the server sent.
        if (locations.size() > 0) {
            trip.setStartAddress(TripManagerHelper.processAddress(mAppContext,locations.get(0)));
            trip.setEndAddress(TripManagerHelper.processAddress(mAppContext,locations.get(locations.size() - 1)));
        }

        // Each message gets the trip's server id, its millisecond time, a type flag from its type
        // string and an address from its coordinates. The list is changed in place and then set
        // back on the trip.
        if (trip.getTripMessages().size() > 0) {
            List<TripMessage> tripMessagesToSave = trip.getTripMessages();
            for (int i = 0; i < tripMessagesToSave.size(); i++) {
                TripMessage tripMessage = tripMessagesToSave.get(i);
                tripMessage.setServerTripId(trip.getServerTripId());
                tripMessage.setTimeMillis(tripMessage.getDate().getTime());
                tripMessage.setMessageType(TripMessageType.getFlag(tripMessage.getTypeString()));
                LatLng location = new LatLng(tripMessage.getLatitude(), tripMessage.getLongitude());
                String address= TripManagerHelper.processAddress(mAppContext,location);
                tripMessage.setAddress(address);
                tripMessagesToSave.set(i, tripMessage);
            }
            trip.setTripMessages(tripMessagesToSave);
        }
        ArrayList<EventBasedMessage> eventBasedMessages = new ArrayList<>();
        // Each event message takes the address of its first location, and messages without
        // locations are kept with no address. getEventBasedMessages must return a non-null list.
        for(EventBasedMessage e:trip.getEventBasedMessages())
        {
            Timber.e("EventBasedMessage"+e.getCode());
            if(e.getLocations().size()>0) {
                String address= TripManagerHelper.processAddress(mAppContext, e.getLocations().get(0));
                e.setAddress(address);
            }
            eventBasedMessages.add(e);
        }
        trip.setEventBasedMessages(eventBasedMessages);
        // The trip is saved first, so the local list sent next already includes it.
        DataAgent.saveTrip(trip);
        notifyObservers(false);
    }
}
