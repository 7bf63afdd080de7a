/*
 * Static helpers for an Android app: opening the store listing, reading its own package version
 * and label, checking connectivity, checking subscription state through BillingProcessor, fetching
 * pay configuration from the server, and choosing a subscription screen and product id.
 * Subscription routing and product choice both read the page type and country saved by
 * AppConfiguration, so the values stored there decide which activity toSubPage opens and which id
 * toSubPrice returns. Each server call starts its own thread and hands the raw response string to
 * a SubTypeCallBack or CountryCallBack. The class holds no fields, so its methods can be called in
 * any order.
 */
package com.camera.photo.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.camera.billing.BillingProcessor;
import com.camera.photo.editor.grid.collage.beauty.R;
import com.camera.photo.view.activities.subActivities.SubActivityStyle1;
import com.camera.photo.view.activities.subActivities.SubActivityStyle2;
import com.camera.photo.view.activities.subActivities.SubActivityStyle3;
import com.camera.photo.view.activities.subActivities.SubActivityStyle4;
import com.camera.photo.view.activities.subActivities.SubActivityStyle5;
import com.camera.photo.view.activities.subActivities.SubActivityStyle6;
import com.camera.photo.view.activities.subActivities.SubActivityStyle7;
import com.camera.photo.view.activities.subActivities.SubActivityStyle8;
import com.camera.photo.view.activities.subActivities.SubActivityStyle9;
import com.camera.photo.view.activities.subActivities.SubActivityStyleGlobal;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Response;

import per.goweii.anylayer.AnyLayer;
import per.goweii.anylayer.DialogLayer;

public class Utils {
    /**
     * Opens this app's own store listing. It first tries a market URI pinned to the Play Store
     * package, then falls back to the https details page; if neither intent resolves, nothing
     * happens and no error is reported.
     */
    public static void rateNow(@NonNull Context context) {
        try {
            final Uri uri = Uri.parse("market://details?id=" + context.getPackageName());
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);

            // Pinning the package stops other market handlers from taking the intent, and
            // resolveActivity then returns null when that package is absent, which sends control
            // to the fallback.
            intent.setPackage("com.android.vending");
            if (intent.resolveActivity(context.getPackageManager()) != null) {
                context.startActivity(intent);
            } else {
                // The fallback sets no package, so any app that handles https links, such as a
                // browser, can open it.
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + context.getPackageName()));
                if (intent.resolveActivity(context.getPackageManager()) != null) {
                    context.startActivity(intent);
                }
            }
        } catch (ActivityNotFoundException anfe) {
            // Both branches check resolveActivity first, so this catch only matters if
            // startActivity still throws; it logs a warning and the method returns normally.
            LogUtils.w("GoogleMarket Intent not found");
        }
    }

    /**
     * Returns the versionName of this app's own package, or null if the lookup throws
     * NameNotFoundException, so callers must allow for null.
     */
    public static String getVersionName(@NonNull Context context) {
        PackageManager packageManager = context.getPackageManager();  //context上下文
        String versionName = null;
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    /**
     * Returns the country code that TelephonyManager reports for the SIM, which may be empty when
     * no SIM is present, and returns "" when the telephony service is unavailable.
     */
    public static String getSimCountryIso(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm != null) {
            return tm.getSimCountryIso();
        }

        return "";
    }

    /**
     * Returns this package's versionCode, or 0 when the lookup fails, so 0 means the version is
     * unknown.
     */
    public static int getVersionCode(@NonNull Context context) {
        PackageManager packageManager = context.getPackageManager();
        int code = 0;
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            code = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return code;
    }

    /**
     * Reads the label resource id from the package's ApplicationInfo and resolves it through this
     * context's resources; returns null if the package lookup fails.
     */
    public static String getAppName(@NonNull Context context) {
        PackageManager packageManager = context.getPackageManager();  //context上下文
        String appName = null;
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            int labelRes = packageInfo.applicationInfo.labelRes;
            appName = context.getResources().getString(labelRes);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return appName;
    }

    /**
     * Returns an int flag rather than a boolean: 1 as soon as any reported network is CONNECTED,
     * otherwise 0. It also returns 0 when the ConnectivityManager is missing or the network array
     * is null or empty. For example, with wifi DISCONNECTED and mobile CONNECTED, both are logged
     * in turn and the method returns 1 on the second.
     */
    public static int isNetworkAvailable(@NonNull Activity activity) {
        // The application context is used to look up the system service instead of the activity
        // itself.
        Context context = activity.getApplicationContext();
        // 获取手机所有连接管理对象（包括对wi-fi,net等连接的管理）
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        if (null == connectivityManager) {
            return 0;

        } else {
            // 获取网络连接管理的对象
            NetworkInfo[] info = connectivityManager.getAllNetworkInfo();

            if (info != null && info.length > 0) {
                for (int i = 0; i < info.length; i++) {
                    LogUtils.i("isNetworkAvailable: ===状态===" + info[i].getState()
                            + "===类型===" + info[i].getTypeName());

                    // 判断当前网络状态是否为连接状态
                    if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                        return 1;
                    }
                }
            }
        }
        return 0;
    }

    /**
     * Each call builds a new ArrayList that copies the GlobalContent array, so callers can change
     * the list without touching the shared array.
     */
    public static ArrayList<String> getSubSKUSListCA() {
        ArrayList<String> list = new ArrayList<String>();
        Collections.addAll(list, GlobalContent.subsSKUS_CA);
        return list;
    }

    public static ArrayList<String> getSubSKUSListUS() {
        ArrayList<String> list = new ArrayList<String>();
        Collections.addAll(list, GlobalContent.subsSKUS_US);
        return list;
    }

    public static ArrayList<String> getSubSKUSListGlobal() {
        ArrayList<String> list = new ArrayList<String>();
        Collections.addAll(list, GlobalContent.subsSKUS_GL);
        return list;
    }

    /**
     * Checks the CA list, then the US list, then the global list, and returns true at the first
     * SKU that BillingProcessor reports as subscribed. Each group is preceded by
     * loadOwnedPurchasesFromGoogle, so isSubscribed reads refreshed owned purchases. It returns
     * false only after every SKU in all three lists has been checked; an empty list is simply
     * skipped.
     */
    public static boolean isSubedUser(@NonNull BillingProcessor mBilling) {
        final ArrayList<String> subscriptionSKUs = getSubSKUSListCA();
        mBilling.loadOwnedPurchasesFromGoogle();
        for (String sku : subscriptionSKUs) {
            boolean isSubscribed = mBilling.isSubscribed(sku);
            // Uses the SKU itself as the log tag, so each product's result shows under its own
            // tag.
            Log.d(sku, isSubscribed + "");
            if (isSubscribed)
                return true;
        }

        final ArrayList<String> subscriptionSKUsUS = getSubSKUSListUS();
        mBilling.loadOwnedPurchasesFromGoogle();
        for (String sku : subscriptionSKUsUS) {
            boolean isSubscribed = mBilling.isSubscribed(sku);
            Log.d(sku, isSubscribed + "");
            if (isSubscribed)
                return true;
        }

        final ArrayList<String> subscriptionSKUsGlobal = getSubSKUSListGlobal();
        mBilling.loadOwnedPurchasesFromGoogle();
        for (String sku : subscriptionSKUsGlobal) {
            boolean isSubscribed = mBilling.isSubscribed(sku);
            Log.d(sku, isSubscribed + "");
            if (isSubscribed)
                return true;
        }
        return false;
    }

    /**
     * Builds a GET request to the pay-config endpoint with this package name as productName and
     * sends it from a new thread. The body is passed to callBack.success unparsed. The error is
     * only logged, and failure() receives no detail. Which thread delivers the callback is decided
     * by OkhttpUtil, not here.
     */
    public static void getSubType(Context context, SubTypeCallBack callBack) {
        new Thread(() -> {
            String api = GlobalContent.SERVER_URL + "/app/payconfig/get?productName=" + context.getPackageName();
            LogUtils.d("SUBPAGE", api);
            OkhttpUtil.okHttpGet(api, new CallBackUtil.CallBackString() {
                @Override
                public void onFailure(Call call, Exception e) {
                    LogUtils.d("SUBPAGE", e.toString());
                    callBack.failure();
                }

                @Override
                public void onResponse(String response) {
                    LogUtils.d("SUBPAGE", response);
                    callBack.success(response);
                }
            });
        }).start();
    }

    /**
     * Same flow as getSubType, but it calls the v2 endpoint and adds a country query parameter.
     * The country is appended as given, without URL encoding, so a plain code such as "us" is
     * expected. Logs are tagged with the country so that responses for different countries can be
     * told apart.
     */
    public static void getSubTypeByCountry(Context context, String country, SubTypeCallBack callBack) {
        new Thread(() -> {
            String api = GlobalContent.SERVER_URL + "/app/payconfig/get/v2?productName=" + context.getPackageName() + "&country=" + country;
            LogUtils.d("SUBPAGE", api);
            OkhttpUtil.okHttpGet(api, new CallBackUtil.CallBackString() {
                @Override
                public void onFailure(Call call, Exception e) {
                    LogUtils.d("SUBPAGE_BY_" + country, e.toString());
                    callBack.failure();
                }

                @Override
                public void onResponse(String response) {
                    LogUtils.d("SUBPAGE_BY_" + country, response);
                    callBack.success(response);
                }
            });
        }).start();
    }

    /**
     * Asks the server for a country with a GET request that takes no parameters, sent from its own
     * thread; the raw response string goes to callBack.success, and failures are only logged
     * before failure() is called.
     */
    public static void getCountry(Context context, CountryCallBack callBack) {
        new Thread(() -> {
            String api = GlobalContent.SERVER_URL + "/app/payconfig/get/country";
            LogUtils.d("SUBPAGE", api);
            OkhttpUtil.okHttpGet(api, new CallBackUtil.CallBackString() {
                @Override
                public void onFailure(Call call, Exception e) {
                    LogUtils.d("SUBPAGE", e.toString());
                    callBack.failure();
                }

                @Override
                public void onResponse(String response) {
                    LogUtils.d("SUBPAGE", response);
                    callBack.success(response);
                }
            });
        }).start();
    }

    /**
     * Posts an empty form body to the country endpoint from its own thread, sending a JSON Accept
     * header, an Authorization header built as "APPCODE " plus appCode, and a url-encoded content
     * type.
     */
    public static void getTest(String appCode) {
        new Thread(() -> {
            String api = GlobalContent.SERVER_URL + "/app/payconfig/get/country";
            LogUtils.d("SUBPAGE", api);

            HashMap<String, String> headerMap = new HashMap<>();
            headerMap.put("Accept", "application/json");
            headerMap.put("Authorization", "APPCODE " + appCode);
            headerMap.put("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");

            OkhttpUtil.okHttpPost(api, new HashMap<>(), headerMap, new CallBackUtil() {
                @Override
                public Object onParseResponse(Call call, Response response) {
                    return null;
                }

                @Override
                public void onFailure(Call call, Exception e) {

                }

                @Override
                public void onResponse(Object response) {

                }
            });
        }).start();
    }

    /**
     * Result handler for the pay-config requests: success receives the raw response body, and
     * failure carries no error because the exception is only logged.
     */
    public interface SubTypeCallBack {
        void success(String data);

        void failure();
    }

    /**
     * Result handler for getCountry, with the same shape as SubTypeCallBack: raw body on success,
     * no detail on failure.
     */
    public interface CountryCallBack {
        void success(String data);

        void failure();
    }

    /**
     * "us" and "ca", in any letter case, go to the type-driven screen from toSubPage, and every
     * other country goes to the global screen; for example, "CA" opens toSubPage. country must be
     * non-null, because equalsIgnoreCase is called on it.
     */
    public static void toSubPageByCountry(Activity context, String country) {
        if (country.equalsIgnoreCase("us") || country.equalsIgnoreCase("ca")) {
            toSubPage(context);
        } else {
            toSubPageGlobal(context);
        }
    }

    /**
     * Maps the stored page type "1" to "9" onto the matching style activity. Any other value,
     * including null, opens Style8; the literal-first equals calls keep a null type from throwing.
     */
    public static void toSubPage(Activity mContext) {
        String type = AppConfiguration.getSubPageType(mContext);

        if ("1".equals(type)) {
            mContext.startActivity(new Intent(mContext, SubActivityStyle1.class));
        } else if ("2".equals(type)) {
            mContext.startActivity(new Intent(mContext, SubActivityStyle2.class));
        } else if ("3".equals(type)) {
            mContext.startActivity(new Intent(mContext, SubActivityStyle3.class));
        } else if ("4".equals(type)) {
            mContext.startActivity(new Intent(mContext, SubActivityStyle4.class));
        } else if ("5".equals(type)) {
            mContext.startActivity(new Intent(mContext, SubActivityStyle5.class));
        } else if ("6".equals(type)) {
            mContext.startActivity(new Intent(mContext, SubActivityStyle6.class));
        } else if ("7".equals(type)) {
            mContext.startActivity(new Intent(mContext, SubActivityStyle7.class));
        } else if ("8".equals(type)) {
            mContext.startActivity(new Intent(mContext, SubActivityStyle8.class));
        } else if ("9".equals(type)) {
            mContext.startActivity(new Intent(mContext, SubActivityStyle9.class));
        } else {
            mContext.startActivity(new Intent(mContext, SubActivityStyle8.class));
        }
    }

    public static void toSubPageGlobal(Activity mContext) {
        mContext.startActivity(new Intent(mContext, SubActivityStyleGlobal.class));
    }

    /**
     * Builds an AnyLayer dialog from the given layout with the shared subscription background
     * colour and lets the caller choose whether outside touches and the back key cancel it; the
     * dialog is returned without being shown here.
     */
    public static DialogLayer initDialog(Activity activity, int layoutResId, boolean isOutsideTouch, boolean cancelableOnKeyBackClick) {
        DialogLayer dialogLayer = AnyLayer.dialog(activity)
                .contentView(layoutResId);
        dialogLayer.backgroundColorRes(R.color.sub_dialog_background);
        dialogLayer.cancelableOnTouchOutside(isOutsideTouch);
        dialogLayer.cancelableOnClickKeyBack(cancelableOnKeyBackClick);
        return dialogLayer;
    }

    /**
     * Same as the overload above, but with outside-touch and back-key cancelling both turned on.
     */
    public static DialogLayer initDialog(Activity activity, int layoutResId) {
        DialogLayer dialogLayer = AnyLayer.dialog(activity)
                .contentView(layoutResId);
        dialogLayer.backgroundColorRes(R.color.sub_dialog_background);
        dialogLayer.cancelableOnTouchOutside(true);
        dialogLayer.cancelableOnClickKeyBack(true);
        return dialogLayer;
    }

    /**
     * Returns the subscription product id that matches the stored page type and country. "ca" gets
     * the ca ids, while "us" and every other country get the us ids. Within each country, types 3,
     * 6 and 8 share one id, types 4, 7 and 9 share another, and an unknown type gets the same id
     * as type 5. For example, country "FR" with type "8" falls to the last branch and returns the
     * us year id ending in 59.99.
     */
    public static String toSubPrice(Activity mContext) {
        String type = AppConfiguration.getSubPageType(mContext);
        // The stored country must be non-null, because equalsIgnoreCase is called on it directly.
        String country = AppConfiguration.getCountry(mContext);
        if (country.equalsIgnoreCase("ca")) {
            if ("1".equals(type)) {
                return "hphotoeditor.ca.9.99.week.3dayfree.0entry.3.go";
            } else if ("2".equals(type)) {
                return "hphotoeditor.ca.39.99.year.3dayfree.0entry.7.go";
            } else if ("3".equals(type)) {
                return "hphotoeditor.ca.59.99.year.3dayfree.0entry.7.go";
            } else if ("4".equals(type)) {
                return "hphotoeditor.ca.79.99.year.3dayfree.0entry.7.go";
            } else if ("5".equals(type)) {
                return "hphotoeditor.ca.99.99.year.3dayfree.0entry.7.go";
            } else if ("6".equals(type)) {
                return "hphotoeditor.ca.59.99.year.3dayfree.0entry.7.go";
            } else if ("7".equals(type)) {
                return "hphotoeditor.ca.79.99.year.3dayfree.0entry.7.go";
            } else if ("8".equals(type)) {
                return "hphotoeditor.ca.59.99.year.3dayfree.0entry.7.go";
            } else if ("9".equals(type)) {
                return "hphotoeditor.ca.79.99.year.3dayfree.0entry.7.go";
            } else {
                return "hphotoeditor.ca.99.99.year.3dayfree.0entry.7.go";
            }
        } else if (country.equalsIgnoreCase("us")) {
            if ("1".equals(type)) {
                return "hphotoeditor.us.9.99.week.3dayfree.0entry.3.go";
            } else if ("2".equals(type)) {
                return "hphotoeditor.us.39.99.year.3dayfree.0entry.7.go";
            } else if ("3".equals(type)) {
                return "hphotoeditor.us.59.99.year.3dayfree.0entry.7.go";
            } else if ("4".equals(type)) {
                return "hphotoeditor.us.79.99.year.3dayfree.0entry.7.go";
            } else if ("5".equals(type)) {
                return "hphotoeditor.us.99.99.year.3dayfree.0entry.7.go";
            } else if ("6".equals(type)) {
                return "hphotoeditor.us.59.99.year.3dayfree.0entry.7.go";
            } else if ("7".equals(type)) {
                return "hphotoeditor.us.79.99.year.3dayfree.0entry.7.go";
            } else if ("8".equals(type)) {
                return "hphotoeditor.us.59.99.year.3dayfree.0entry.7.go";
            } else if ("9".equals(type)) {
                return "hphotoeditor.us.79.99.year.3dayfree.0entry.7.go";
            } else {
                return "hphotoeditor.us.99.99.year.3dayfree.0entry.7.go";
            }
        } else {
            // This branch repeats the us table exactly, so any country other than ca or us is
            // charged through the us product ids.
            if ("1".equals(type)) {
                return "hphotoeditor.us.9.99.week.3dayfree.0entry.3.go";
            } else if ("2".equals(type)) {
                return "hphotoeditor.us.39.99.year.3dayfree.0entry.7.go";
            } else if ("3".equals(type)) {
                return "hphotoeditor.us.59.99.year.3dayfree.0entry.7.go";
            } else if ("4".equals(type)) {
                return "hphotoeditor.us.79.99.year.3dayfree.0entry.7.go";
            } else if ("5".equals(type)) {
                return "hphotoeditor.us.99.99.year.3dayfree.0entry.7.go";
            } else if ("6".equals(type)) {
                return "hphotoeditor.us.59.99.year.3dayfree.0entry.7.go";
            } else if ("7".equals(type)) {
                return "hphotoeditor.us.79.99.year.3dayfree.0entry.7.go";
            } else if ("8".equals(type)) {
                return "hphotoeditor.us.59.99.year.3dayfree.0entry.7.go";
            } else if ("9".equals(type)) {
                return "hphotoeditor.us.79.99.year.3dayfree.0entry.7.go";
            } else {
                return "hphotoeditor.us.99.99.year.3dayfree.0entry.7.go";
            }
        }
    }
}
