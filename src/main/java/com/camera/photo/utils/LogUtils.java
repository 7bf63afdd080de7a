package com.camera.photo.utils;

import android.util.Log;

/**
 * Log helpers; the one-argument forms log under the app's tag.
 */
public class LogUtils {
    private static final String TAG = "PhotoEditor";

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void i(String msg) {
        Log.i(TAG, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void w(String msg) {
        Log.w(TAG, msg);
    }
}
