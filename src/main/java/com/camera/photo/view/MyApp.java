package com.camera.photo.view;

import android.app.Application;

/**
 * The application. It holds the flags the screens share while the process lives.
 */
public class MyApp extends Application {
    /**
     * Whether the user holds a subscription, as last found by the billing check or a purchase.
     */
    public static boolean isSubUser = false;
    /**
     * Set by the attribution service, which is outside the app and not rebuilt, so it stays false.
     */
    public static boolean isAttribute = false;
    /**
     * True until EditActivity's subscription dialog clears it.
     */
    public static boolean isFirst_a = true;
}
