/*
 * Holds one static partial wake lock, acquired with a 30-second timeout so that it ends on its
 * own.
 */
package com.raltazo.lifeme.alarm;

import android.content.Context;
import android.os.PowerManager;

/**
 * Keeps the CPU awake while a reminder is shown. Nothing releases it, so it times out by itself.
 */
public class AlarmAlertWakeLock {
	private static final long TIMEOUT = 30 * 1000;
	private static PowerManager.WakeLock sCpuWakeLock;

	static void acquireCpuWakeLock(Context context) {
		// Returns early while the earlier lock is still held, so repeated calls within the 30
		// seconds neither stack nor extend it.
		if (sCpuWakeLock != null && sCpuWakeLock.isHeld()) {
			return;
		}
		PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
		sCpuWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP
				| PowerManager.ON_AFTER_RELEASE, "lifeme:alarm");
		sCpuWakeLock.acquire(TIMEOUT);
	}
}
