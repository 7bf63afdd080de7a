/*
 * Passes debug messages straight to Android's Log.d with the given tag.
 */
package com.camera.photocollage.utils;

import android.util.Log;

public class ALog {
    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
