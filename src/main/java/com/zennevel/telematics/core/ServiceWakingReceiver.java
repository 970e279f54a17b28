package com.zennevel.telematics.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.zennevel.telematics.data.StaticConfig;
import com.zennevel.telematics.heartbeat.HeartbeatManager;
import com.zennevel.telematics.services.DataReceiverService;
import com.zennevel.telematics.services.UploaderService;
import com.zennevel.telematics.utils.RegistrationHelper;

import timber.log.Timber;

/**
 * Broadcast receiver that is registered with the Android Manager to wake up on
 * particular intents (like network change).
 * <p/>
 * On boot the data receiver service is started, on a connectivity change a
 * heartbeat is sent and the uploader is woken, on the heartbeat wake-up
 * action a heartbeat is sent, and on the uploader wake-up (retry alarm) the uploader is woken.
 */
public class ServiceWakingReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        // A null intent is only logged, and nothing is started.
        if (intent == null) {
            Timber.e("No intent supplied");
        } else {
            String action = intent.getAction();
            Timber.i("Action = " + action);

            if (action.equals(Intent.ACTION_BOOT_COMPLETED)) {
                // check if the authkey has been retrieved, in which case the
                // the data receiver should be started. Otherwise don't start
                // the data receiver
                if (RegistrationHelper.hasRegistrationAuthKey()) {
                    Intent dataIntent = new Intent(context, DataReceiverService.class);
                    context.startService(dataIntent);
                }
            } else if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                // A connectivity change both sends a heartbeat and wakes the uploader.
                HeartbeatManager.sendHeartbeat(context);
                wakeUploader(context);
            } else if (action.equals(StaticConfig.getIntentActionWakeUpHeartbeat())) {
                HeartbeatManager.sendHeartbeat(context);
            } else if (action.equals(StaticConfig.getIntentActionWakeUpUploader())) {
                wakeUploader(context);
            }
        }
    }

    /**
     * Helper method.  Wakes the uploader
     *
     * @param context Context that can be used for services.
     */
    private void wakeUploader(Context context) {
        // Start the uploader.
        UploaderService.ensureWakeLockHeld(context);
        // The wake lock is ensured before the uploader is woken; keep this order.
        UploaderService.wakeUp(context);
    }
}
