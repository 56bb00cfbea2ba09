/*
 * Holds at most one wake lock for the process: acquire swaps any previous lock for a new one that
 * turns the screen on, and release drops it.
 */
package it.velnerex.laspesasemplicefull.manage;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.PowerManager;

import it.velnerex.laspesasemplicefull.manage.utility.LogManager;

public abstract class WakeLocker {
    private static PowerManager.WakeLock wakeLock;


    @SuppressLint("Wakelock")
    public static void acquire(Context context) {
        // Any earlier lock is released first so locks never stack; the field keeps its old value,
        // so the log that follows tells whether one existed.
        if (wakeLock != null) wakeLock.release();
        if(wakeLock!=null)
            LogManager.i("dasdf", "RICEVUTAAAAAAAAAAAAAAAAAAAA acquire non nulla");
        else
            LogManager.i("dasdf", "RICEVUTAAAAAAAAAAAAAAAAAAAA acquire nulla");
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        wakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK |
                PowerManager.ACQUIRE_CAUSES_WAKEUP |
                PowerManager.ON_AFTER_RELEASE, "WakeLock");

        // Acquired without a timeout, so the device stays awake until release is called.
        wakeLock.acquire();
    }

    public static void release() {
        // The assignment sits outside the if, so the field is cleared even when it was already
        // null.
        if (wakeLock != null) wakeLock.release(); wakeLock = null;
    }
}
