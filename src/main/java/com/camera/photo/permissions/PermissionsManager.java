package com.camera.photo.permissions;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Asks for the manifest's dangerous permissions that are not granted yet. The results come back
 * through the activity (BaseActivity hands them to notifyPermissionsChange) and are reported to
 * the caller's PermissionsRequestCallback, one call per permission and one for the whole request.
 */
public class PermissionsManager {
    private static PermissionsManager sInstance;

    private final Map<Integer, PermissionsRequestCallback> mPending = new HashMap<>();

    public static synchronized PermissionsManager getInstance() {
        if (sInstance == null) {
            sInstance = new PermissionsManager();
        }
        return sInstance;
    }

    public void requestAllManifestPermissionsIfNecessary(int requestCode, Activity activity, PermissionsRequestCallback callback) {
        List<String> missing = new ArrayList<>();
        for (String permission : getManifestPermissions(activity)) {
            Permissions state = getState(activity, permission);
            if (state == Permissions.GRANTED) {
                callback.onGranted(requestCode, permission);
            } else if (state == Permissions.DENIED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            callback.onSuccess(requestCode);
            return;
        }
        mPending.put(requestCode, callback);
        ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), requestCode);
    }

    /**
     * Reports the answer to a request made here; answers to other requests are ignored.
     */
    public void notifyPermissionsChange(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        PermissionsRequestCallback callback = mPending.remove(requestCode);
        if (callback == null) {
            return;
        }
        List<String> failed = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            String permission = permissions[i];
            Permissions state = getResult(activity, permission, grantResults[i]);
            if (state == Permissions.GRANTED) {
                callback.onGranted(requestCode, permission);
            } else if (state == Permissions.DENIED) {
                failed.add(permission);
                callback.onDenied(requestCode, permission);
            } else {
                failed.add(permission);
                callback.onDeniedForever(requestCode, permission);
            }
        }
        // An interrupted request comes back with no permissions: nothing was granted.
        if (failed.isEmpty() && permissions.length > 0) {
            callback.onSuccess(requestCode);
        } else {
            callback.onFailure(requestCode, failed.toArray(new String[0]));
        }
    }

    /**
     * A refusal with no rationale left to show means the user chose "don't ask again".
     */
    private Permissions getResult(Activity activity, String permission, int grantResult) {
        if (grantResult == PackageManager.PERMISSION_GRANTED) {
            return Permissions.GRANTED;
        }
        if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
            return Permissions.DENIED;
        }
        return Permissions.USER_DENIED_FOREVER;
    }

    private List<String> getManifestPermissions(Activity activity) {
        List<String> list = new ArrayList<>();
        try {
            PackageInfo info = activity.getPackageManager().getPackageInfo(activity.getPackageName(), PackageManager.GET_PERMISSIONS);
            if (info.requestedPermissions != null) {
                for (String permission : info.requestedPermissions) {
                    list.add(permission);
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * GRANTED or DENIED for a dangerous permission; NOT_FOUND for one the system does not know or
     * that is not dangerous (those are granted with the install and never asked for).
     */
    private Permissions getState(Activity activity, String permission) {
        try {
            PermissionInfo info = activity.getPackageManager().getPermissionInfo(permission, 0);
            if ((info.protectionLevel & PermissionInfo.PROTECTION_MASK_BASE) != PermissionInfo.PROTECTION_DANGEROUS) {
                return Permissions.NOT_FOUND;
            }
        } catch (PackageManager.NameNotFoundException e) {
            return Permissions.NOT_FOUND;
        }
        if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
            return Permissions.GRANTED;
        }
        return Permissions.DENIED;
    }
}
