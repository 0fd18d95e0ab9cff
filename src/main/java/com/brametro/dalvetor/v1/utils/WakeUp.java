package com.brametro.dalvetor.v1.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.PowerManager;

public class WakeUp {

    /**
     * Only the latest lock is kept, so each acquire must be released before the next acquire.
     */
    private static PowerManager.WakeLock wakeLock;

    /**
     * <pre>
     * Android에서 Application이 작동하는 상태에서 기기가 절전모드로 들어가는 것을 막기 위해
     * WakeLock을 이용한다.
     * acquire() 이후에는 반드시 release()를 호출해줘야 한다.
     * </pre>
     * 
     * @param tContext
     * 
     */
    public static void acquire(Context tContext) {
        PowerManager tPowerManager = (PowerManager) tContext.getSystemService(Context.POWER_SERVICE);
        // The lock tag is the context's class name.
        wakeLock = tPowerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE, tContext.getClass().getName());
        wakeLock.acquire();
    }

    /**
     * 
     * @param tContext
     * @param timeout 만료 시간.
     * 
     */
    @SuppressLint("Wakelock")
    public static void acquire(Context tContext, long timeout) {
        PowerManager tPowerManager = (PowerManager) tContext.getSystemService(Context.POWER_SERVICE);
        wakeLock = tPowerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE, tContext.getClass().getName());
        if (timeout > 0) {
            wakeLock.acquire(timeout);
        } else {
            wakeLock.acquire();    // 무한대 잠금.
        }
    }

    /**
     * acquire(Context)를 이용하였다면 반드시 호출하여 WAKE LOCK을 반납한다.
     */
    public static void release() {
        // The isHeld check stops release from throwing when the lock was already released or its
        // timeout has expired.
        if (wakeLock.isHeld()) {
            wakeLock.release();
        }
    }

}
