package com.zennevel.mydriveapp.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import timber.log.Timber;

/**
 * Receives HomeActivity's "this activity is active" broadcast. Nothing in the app reads that
 * state, and HomeActivity starts the data service itself on resume, so the pulse is only logged.
 */
public class Pulse extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Timber.d("Pulse: home screen active");
    }
}
