package com.camera.imageeditor.base;

import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.camera.photo.view.activities.BaseActivity;

/**
 * Base of the art editor: BaseActivity plus a single permission request.
 */
public class ArtBaseActivity extends BaseActivity {
    private static final int PERMISSION_REQUEST = 10020;

    /**
     * True when the permission is granted; otherwise asks for it and answers false.
     */
    public boolean requestPermission(String permission) {
        if (ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        ActivityCompat.requestPermissions(this, new String[]{permission}, PERMISSION_REQUEST);
        return false;
    }
}
