/*
 * Reports the device's last known position to the server and carries out the commands that come
 * back. sendHeartbeat posts a JSON map with an MD5 checksum header, and the reply first updates
 * the stored client id and customer group, then each command in it goes through processCommand,
 * which changes flags in DataAgent or StaticConfig and may post an acknowledgement to the
 * command's callback URL. How the stream ends decides the next run: success schedules the next
 * heartbeat a day later and wakes the uploader, an error an hour later. While dormant, each
 * processed command is followed by discarding ended trips.
 */
package com.zennevel.telematics.heartbeat;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.support.v4.util.ArrayMap;

import com.google.gson.Gson;
import com.zennevel.drivekit.DateTimeHelper;
import com.zennevel.drivekit.trip.Trip;
import com.zennevel.drivekit.trip.TripState;
import com.zennevel.telematics.client.HeartBeatResult;
import com.zennevel.telematics.client.RestClient;
import com.zennevel.telematics.core.ServiceWakingReceiver;
import com.zennevel.telematics.data.DataAgent;
import com.zennevel.telematics.data.StaticConfig;
import com.zennevel.telematics.registration.RegistrationManager;
import com.zennevel.telematics.services.DataReceiverService;
import com.zennevel.telematics.utils.AlarmHelper;
import com.zennevel.telematics.utils.Digest;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.schedulers.Schedulers;

import timber.log.Timber;

public class HeartbeatManager
{
    /**
     * Sent as the "version" entry of every heartbeat body.
     */
    public static final int HEARTBEAT_VERSION = 5;
    /**
     * Computed in int arithmetic before widening: 1000*60*60*24 = 86,400,000 ms for the success
     * delay and 1000*60*60 = 3,600,000 ms for the failure delay, both well inside int range.
     */
    private static final long SUCCESSFUL_DELAY_IN_MILLISECONDS = 1000 * 60 * 60 * 24;   // 1 day
    private static final long FAILURE_DELAY_IN_MILLISECONDS = 1000 * 60 * 60;           // 1 hour

    /**
     * Matched case-sensitively against a command's type in processCommand; a type equal to none of
     * these is ignored there.
     */
    public static final String COMMAND_TYPE_SUSPEND = "suspend";
    public static final String COMMAND_TYPE_UNSUSPEND = "unsuspend";
    public static final String COMMAND_TYPE_DEBUG_ON = "debug_on";
    public static final String COMMAND_TYPE_DEBUG_OFF = "debug_off";
    public static final String COMMAND_TYPE_DORMANT_ON = "deactivate";
    public static final String COMMAND_TYPE_DORMANT_OFF = "reactivate";
    public static final String COMMAND_TYPE_CONFIG = "config";
    public static final String COMMAND_TYPE_TERMINATE = "terminate";

    /**
     * The call returns at once while the request and all follow-up work run on the I/O scheduler,
     * and the next heartbeat is scheduled only when that stream ends in onCompleted or onError.
     */
    public static void sendHeartbeat(final Context context)
    {
        // Get the last location update known to DataReceiverService
        Location location = DataReceiverService.getLastKnownLocation();

        Map<String, Object> heartBeatData = new ArrayMap<>();

        heartBeatData.put("version", HEARTBEAT_VERSION);
        heartBeatData.put("time", location.getTime());
        heartBeatData.put("lat", location.getLatitude());
        heartBeatData.put("lng", location.getLongitude());
        heartBeatData.put("agent", StaticConfig.getUserAgent());

        HashMap<String, String> restHeaders = new HashMap<>();
        restHeaders.put("Content-Type", "application/json");
        // The checksum is taken over Gson's JSON of this same map, so every entry must be in place
        // before this line or the header would not cover it.
        restHeaders.put( "X-MD5-CHECKSUM", Digest.digestMd5( new Gson().toJson(heartBeatData) ) );

        RestClient.getHeartbeatService(RestClient.getRestClient(StaticConfig.getAPIBaseURL(), restHeaders))
                .sendHeartbeat(heartBeatData)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .doOnNext(result -> processHeartBeat(result))
                .map(result -> result.getCommandsList())
                .flatMap(commands -> Observable.from(commands))
                .subscribe(
                        command -> processCommand(command),
                        throwable -> onError(context, throwable),
                        () -> onCompleted(context)
                );
    }

    /**
     * Only a non-null, non-empty value overwrites the stored one, so a reply that leaves a field
     * blank keeps whatever DataAgent already holds.
     */
    static void processHeartBeat(HeartBeatResult result)
    {
        if (result.getClientId() != null && !result.getClientId().equals(""))
        {
            DataAgent.setClientId(result.getClientId());
        }

        if (result.getCustomerGroup() != null && !result.getCustomerGroup().equals(""))
        {
            DataAgent.setCustomerGroup(result.getCustomerGroup());
        }
    }

    /**
     * Runs after every command has been processed; records the next due time in DataAgent, arms
     * the alarm for it and then wakes the uploader.
     */
    private static void onCompleted(Context context) {
        DataAgent.setNextHeartbeatSystemTimeMillis(DateTimeHelper.Now() + SUCCESSFUL_DELAY_IN_MILLISECONDS);
        // Schedule the next heartbeat after SUCCESSFUL_DELAY_IN_MILLISECONDS
        scheduleHeartBeat(context, DateTimeHelper.Now() + SUCCESSFUL_DELAY_IN_MILLISECONDS);

        // Wake the uploader
        DataReceiverService.wakeUploader();
    }

    /**
     * Passes the error to RestClient first, then uses the one-hour delay, so a failed heartbeat is
     * retried sooner than a successful one is repeated.
     */
    private static void onError(Context context, Throwable throwable) {
        RestClient.handleError(throwable);
        DataAgent.setNextHeartbeatSystemTimeMillis(DateTimeHelper.Now() + FAILURE_DELAY_IN_MILLISECONDS);

        // Schedule the next heartbeat after FAILURE_DELAY_IN_MILLISECONDS
        scheduleHeartBeat(context, DateTimeHelper.Now() + FAILURE_DELAY_IN_MILLISECONDS);
    }

    private static void scheduleHeartBeat(Context context, long wakeupSystemTimeMillis)
    {
        Intent alarmIntent = new Intent(context, ServiceWakingReceiver.class);
        alarmIntent.setAction(StaticConfig.getIntentActionWakeUpHeartbeat());
        // Request code 0 with a fixed action and receiver gives the same PendingIntent identity on
        // every call; FLAG_UPDATE_CURRENT reuses the existing one instead of creating another.
        PendingIntent heartBeatRepeatIntent = PendingIntent.getBroadcast(
                context,
                0,
                alarmIntent,
                PendingIntent.FLAG_UPDATE_CURRENT
        );

        AlarmHelper alarmHelper = new AlarmHelper(context);
        alarmHelper.sendIntentAt(wakeupSystemTimeMillis, heartBeatRepeatIntent);
    }

    /**
     * Called once per command on the I/O thread; each handled type sets one state flag and then,
     * if the command carries a callback URL, acknowledges it with an empty JSON object.
     */
    static void processCommand(HeartBeatResult.Command command)
    {
        Timber.d("Processing command: " + new Gson().toJson(command));

        // A command with a null type changes nothing, but the dormancy check below still runs for
        // it.
        if (command.getType() != null) {

            switch(command.getType()) {
                // Local data is wiped before the client is marked unauthorised, and only then is
                // the acknowledgement sent.
                case COMMAND_TYPE_TERMINATE:
                    // Delete all local data
                    DataAgent.deleteAllData();
                    DataAgent.setClientUnauthorised(true);

                    // acknowledge the success
                    if (command.getData() != null && command.getData().getCallback_url() != null) {
                        acknowledgeCommand(command.getData().getCallback_url(), new HashMap<String, Object>());
                    }

                    break;

                case COMMAND_TYPE_DORMANT_ON:
                    DataAgent.setDormantState(true);

                    // acknowledge the success
                    if (command.getData() != null && command.getData().getCallback_url() != null) {
                        acknowledgeCommand(command.getData().getCallback_url(), new HashMap<String, Object>());
                    }
                    break;

                case COMMAND_TYPE_DORMANT_OFF:
                    DataAgent.setDormantState(false);

                    // acknowledge the success
                    if (command.getData() != null && command.getData().getCallback_url() != null) {
                        acknowledgeCommand(command.getData().getCallback_url(), new HashMap<String, Object>());
                    }
                    break;

                case COMMAND_TYPE_SUSPEND:
                    DataAgent.setHasBeenSuspended(true);

                    // acknowledge the success
                    if (command.getData() != null && command.getData().getCallback_url() != null) {
                        acknowledgeCommand(command.getData().getCallback_url(), new HashMap<String, Object>());
                    }
                    break;

                case COMMAND_TYPE_UNSUSPEND:
                    DataAgent.setHasBeenSuspended(false);

                    // acknowledge the success
                    if (command.getData() != null && command.getData().getCallback_url() != null) {
                        acknowledgeCommand(command.getData().getCallback_url(), new HashMap<String, Object>());
                    }
                    break;

                case COMMAND_TYPE_DEBUG_ON:
                    StaticConfig.setDebugMode(true);

                    // acknowledge the success
                    if (command.getData() != null && command.getData().getCallback_url() != null) {
                        acknowledgeCommand(command.getData().getCallback_url(), new HashMap<String, Object>());
                    }
                    break;

                case COMMAND_TYPE_DEBUG_OFF:
                    StaticConfig.setDebugMode(false);

                    // acknowledge the success
                    if (command.getData() != null && command.getData().getCallback_url() != null) {
                        acknowledgeCommand(command.getData().getCallback_url(), new HashMap<String, Object>());
                    }
                    break;

                // Unlike the other types, nothing happens without a data URL: the URL is saved
                // before the dynamic config is fetched, and the acknowledgement is sent only in
                // that case.
                case COMMAND_TYPE_CONFIG:
                    if (command.getData() != null && command.getData().getUrl() != null) {
                        DataAgent.saveDynamicConfigURL(command.getData().getUrl());
                        RegistrationManager.getDynamicConfig();

                        // acknowledge the success
                        if (command.getData().getCallback_url() != null) {
                            acknowledgeCommand(command.getData().getCallback_url(), new HashMap<String, Object>());
                        }
                    }
                    break;
            }
        }

        // Checked after every command, including ones unrelated to dormancy; after a reactivate
        // the flag is false and nothing is discarded.
        if ( DataAgent.getDormantState() ) {
            discardEndedTrips();
        }
    }

    /**
     * Posts the result map to the callback URL with a trailing slash appended, using the same
     * content type and MD5 checksum headers as the heartbeat; errors go to RestClient.handleError
     * and do not affect heartbeat scheduling.
     */
    public static void acknowledgeCommand(String callback_url, Map<String,Object> result) {
        HashMap<String, String> restHeaders = new HashMap<>();
        restHeaders.put("Content-Type", "application/json");
        restHeaders.put( "X-MD5-CHECKSUM", Digest.digestMd5( new Gson().toJson(result) ) );

        RestClient.getAcknowledgeCommandService(RestClient.getRestClient(callback_url + "/", restHeaders))
                .sendAcknowledgeCommand(result, "")
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(
                        response -> onCompleted(response),
                        throwable -> RestClient.handleError(throwable)
                );
    }

    /**
     * Receives each acknowledgement response; chosen over the Context overload by its Void
     * parameter, it only logs and schedules nothing.
     */
    public static void onCompleted(Void nothing) {
        Timber.d("Finished acknowledgeCommand");
    }

    /**
     * An empty list of ended trips leaves the loop with nothing to do.
     */
    public static void discardEndedTrips() {
        // Get all ended trips (state 4) and discard them
        List<Trip> tripList = DataAgent.getTripsByState( TripState.ENDED );

        for (Trip trip : tripList ) {
            // Each ended trip is given the DISCARDED_DORMANT state through
            // DataAgent.updateUnsuccessfullyUploadedTrip.
            DataAgent.updateUnsuccessfullyUploadedTrip( trip, TripState.DISCARDED_DORMANT);
        }
    }
}
