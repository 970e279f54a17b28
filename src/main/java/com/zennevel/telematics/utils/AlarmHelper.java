/*
 * Schedules and cancels PendingIntents through the system AlarmManager using wall-clock time that
 * wakes the device; sendIntentAfter turns a relative delay into an absolute time and hands it to
 * sendIntentAt.
 */
package com.zennevel.telematics.utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;

public class AlarmHelper {
    private AlarmManager mAlarmManager;

    public AlarmHelper(Context context) {
        mAlarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    }

    public void cancelAllFor(PendingIntent pendingIntent) {
        mAlarmManager.cancel(pendingIntent);
    }

    public long sendIntentAt(long wakeupSystemTimeMillis, PendingIntent pendingIntent) {
        // At this time set the pendingIntent to run.
        mAlarmManager.set(AlarmManager.RTC_WAKEUP, wakeupSystemTimeMillis, pendingIntent);

        // The requested time is returned unchanged, so callers can record when the alarm is due.
        return wakeupSystemTimeMillis;
    }

    public long sendIntentAfter(long wakeupDelayTimeMillis, PendingIntent pendingIntent) {
        // For example, a delay of 5000 ms requested at wall-clock time T schedules the alarm for T
        // + 5000.
        return sendIntentAt((System.currentTimeMillis() + wakeupDelayTimeMillis), pendingIntent);
    }
}
