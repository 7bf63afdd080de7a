package com.camera.photo.utils;

import android.os.SystemClock;

/**
 * Guards buttons against a quick second tap.
 */
public class ButtonUtils {
    private static final long INTERVAL = 1000;
    private static int sLastViewId;
    private static long sLastClickTime;

    /**
     * True when the same view was tapped less than a second ago: the caller ignores the tap.
     */
    public static synchronized boolean isFastDoubleClick(int viewId) {
        long now = SystemClock.elapsedRealtime();
        boolean fast = viewId == sLastViewId && now - sLastClickTime < INTERVAL;
        sLastViewId = viewId;
        sLastClickTime = now;
        return fast;
    }
}
