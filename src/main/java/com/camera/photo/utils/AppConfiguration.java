/*
 * Typed static getters and setters over key-value app settings, each pair reading and writing one
 * key through SharePrefrence with a fixed fallback value. The settings cover language,
 * notifications, subscription page state, country, attribution and per-key flags. Getters cast the
 * returned Object to the expected type, so each key must always be written through its matching
 * typed setter.
 */
package com.camera.photo.utils;

import android.content.Context;

import java.util.Locale;

public class AppConfiguration {
    private final static String TAG = "APP_CONFIG";
    private static Locale thLocale = new Locale("en");

    /**
     * Passes 0 as the fallback. The Integer cast relies on the stored value being an int, as
     * putLanguageType writes it.
     */
    public static int getLanguageType(Context context) {
        return (Integer)SharePrefrence.get(context, GlobalContent.LANGUAGE, 0);
    }

    public static void putLanguageType(Context context, int type) {
        SharePrefrence.put(context, GlobalContent.LANGUAGE, type);
    }

    public static void putSubStatus(Context context, boolean isInSubPage) {
        SharePrefrence.put(context, "check_sub_statue", isInSubPage);
    }

    public static boolean getSubStatus(Context context) {
        return (boolean) SharePrefrence.get(context, "check_sub_statue", false);
    }

    /**
     * The page type is kept as a String, with "8" as its fallback.
     */
    public static String getSubPageType(Context context) {
        return (String)SharePrefrence.get(context, "cam_sub_page_type", "8");
    }

    public static void putSubPageType(Context context, String typeStr) {
        SharePrefrence.put(context, "cam_sub_page_type", typeStr);
    }

    /**
     * The fallback is SAVE_NOTIFICATION_ON, so notifications read as on until
     * putNotificationStatus stores another status.
     */
    public static int getNotificationStatus(Context context) {
        return (Integer)SharePrefrence.get(context, GlobalContent.SAVE_NOTIFICATION, GlobalContent.SAVE_NOTIFICATION_ON);
    }

    public static void putNotificationStatus(Context context, int status) {
        SharePrefrence.put(context, GlobalContent.SAVE_NOTIFICATION, status);
    }

    public static void putCollageDialogStatus(Context context,boolean status) {
        SharePrefrence.put(context, "check_sub_statue", status);
    }

    public static boolean getCollageDialogStatus(Context context) {
        return (boolean)SharePrefrence.get(context, "check_sub_statue", false);
    }

    /**
     * The caller supplies the key, so each tip type gets its own flag.
     */
    public static void putRedTipStatus(Context context,String type,boolean status) {
        SharePrefrence.put(context, type, status);
    }

    /**
     * The fallback is true, so a tip reads as shown until its key is set to false.
     */
    public static boolean getRedTipStatus(Context context,String type) {
        return (boolean)SharePrefrence.get(context, type, true);
    }

    public static void putNewPosition(Context context,String type,boolean status) {
        SharePrefrence.put(context, type , status);
    }

    /**
     * Also falls back to true for a key that has not been written.
     */
    public static boolean getNewPosition(Context context,String type) {
        return (boolean) SharePrefrence.get(context, type, true);
    }

    public static void putCountry(Context context,String code) {
        SharePrefrence.put(context, "check_sub_country", code);
    }

    /**
     * The fallback country code is "us".
     */
    public static String getCountry(Context context) {
        return (String)SharePrefrence.get(context, "check_sub_country", "us");
    }

    public static void putAttribution(Context context,boolean key) {
        SharePrefrence.put(context, "check_sub_attribution", key);
    }

    public static boolean getAttribution(Context context) {
        return (boolean)SharePrefrence.get(context, "check_sub_attribution", false);
    }

    public static void putIsFirst(Context context,int key) {
        SharePrefrence.put(context, "sub_is_first", key);
    }

    /**
     * The fallback is 0; the int cast expects putIsFirst to have stored an int.
     */
    public static int getIsFirst(Context context) {
        return (int)SharePrefrence.get(context, "sub_is_first", 0);
    }

}
