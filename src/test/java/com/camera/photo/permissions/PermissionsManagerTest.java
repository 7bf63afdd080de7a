/*
 * Tests PermissionsManager with CAMERA, READ_EXTERNAL_STORAGE and WRITE_EXTERNAL_STORAGE
 * registered as dangerous and only the read permission granted. MainActivity asks at start for the
 * two that are not granted. A direct request reports each permission through the callback and then
 * gives one result for the whole request. The second test depends on the request MainActivity made
 * being still open when another request is made.
 */
package com.camera.photo.permissions;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;

import com.camera.photo.view.activities.MainActivity;
import com.camera.photo.view.activities.VipActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPackageManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.StandIns;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PermissionsManagerTest {
    private ShadowPackageManager packages;

    @Before
    public void setUp() {
        StandIns.install();
        packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        // Registering the three as dangerous lets a grant check apply to them. The one granted
        // below is then reported as granted without being asked for.
        for (String name : new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE}) {
            PermissionInfo info = new PermissionInfo();
            info.name = name;
            info.protectionLevel = PermissionInfo.PROTECTION_DANGEROUS;
            packages.addPermissionInfo(info);
        }
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    @Test
    public void homeAsksForTheDangerousPermissionsNotYetGranted() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);

        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        assertEquals(10010, asked.requestCode);
        // READ_EXTERNAL_STORAGE is missing from the request because it is already granted, and the
        // order is CAMERA then WRITE.
        assertEquals(Arrays.asList(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE),
                Arrays.asList(asked.requestedPermissions));
    }

    @Test
    public void answersAreReportedOneByOneAndForTheWholeRequest() {
        List<String> calls = new ArrayList<>();
        PermissionsRequestCallback callback = new PermissionsRequestCallback() {
            public void onSuccess(int code) { calls.add("success"); }
            public void onFailure(int code, String[] failed) { calls.add("failure " + Arrays.toString(failed)); }
            public void onGranted(int code, String permission) { calls.add("granted " + permission); }
            public void onDenied(int code, String permission) { calls.add("denied " + permission); }
            public void onDeniedForever(int code, String permission) { calls.add("forever " + permission); }
        };
        Activity vip = Robolectric.setupActivity(VipActivity.class);
        PermissionsManager.getInstance().requestAllManifestPermissionsIfNecessary(7, vip, callback);
        // Because rationale is set to true for CAMERA, its denial counts as denied. WRITE has no
        // rationale set, so its denial counts as denied forever.
        packages.setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true);
        vip.onRequestPermissionsResult(7, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});

        // The expected order is: the permission granted before the request, then one callback per
        // result in result-array order, then a single onFailure listing every denied permission.
        assertEquals(Arrays.asList("granted " + Manifest.permission.READ_EXTERNAL_STORAGE,
                "denied " + Manifest.permission.CAMERA, "forever " + Manifest.permission.WRITE_EXTERNAL_STORAGE,
                "failure [" + Manifest.permission.CAMERA + ", " + Manifest.permission.WRITE_EXTERNAL_STORAGE + "]"), calls);

        // Home's own request is still open, so Android interrupts a second one: it answers with no permissions.
        calls.clear();
        PermissionsManager.getInstance().requestAllManifestPermissionsIfNecessary(8,
                Robolectric.setupActivity(MainActivity.class), callback);
        // The interrupted request returns an empty result, so only the earlier grant is reported
        // and onFailure gets an empty array.
        assertEquals(Arrays.asList("granted " + Manifest.permission.READ_EXTERNAL_STORAGE, "failure []"), calls);
    }
}
