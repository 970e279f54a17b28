/*
 * Holds at most one partial wake lock per helper, which keeps the CPU running while the screen may
 * be off, and tags log lines with the lock's tag. ensureWakeLockHeld creates and acquires a lock
 * only when none is held, and ensureWakeLockNotHeld releases and forgets it, so calling either
 * twice in a row has no further effect.
 */
package com.zennevel.telematics.utils;

import android.content.Context;
import android.os.PowerManager;

import timber.log.Timber;

public class WakeLockHelper {
    private String mWakeLockTag;
    private PowerManager.WakeLock mWakeLock;
    private PowerManager mPowerManager;

    public WakeLockHelper(Context mContext, String wakeLockTag) {
        mWakeLockTag = wakeLockTag;
        this.mPowerManager = (PowerManager) mContext.getSystemService(Context.POWER_SERVICE);
    }

    public PowerManager.WakeLock getWakeLock() {
        // Null whenever no lock is currently held.
        return mWakeLock;
    }

    public void ensureWakeLockHeld() {
        if (mWakeLock == null) {
            Timber.d(mWakeLockTag + ": Creating new wake lock");
            mWakeLock = mPowerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, mWakeLockTag);
            Timber.d(mWakeLockTag + ": Acquiring wake lock");
            mWakeLock.acquire();
        } else {
            Timber.d(mWakeLockTag + ": Wake lock already held");
        }
    }

    public void ensureWakeLockNotHeld() {
        if (mWakeLock != null) {
            Timber.d(mWakeLockTag + ": Releasing wake lock");
            mWakeLock.release();
            // Clearing the reference lets the next ensureWakeLockHeld create and acquire a fresh
            // lock.
            mWakeLock = null;
        } else {
            Timber.d(mWakeLockTag + ": No wake lock held");
        }
    }
}
