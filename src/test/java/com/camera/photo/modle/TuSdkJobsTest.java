/*
 * Drives the TuSDK entries of the home and More screens (camera, edit, the adjust banner and
 * beauty) and checks the text the component logs. setUp turns on a camera feature and clears the
 * double-tap guard. home() builds MainActivity and then writes the subscription status. Each test
 * taps one view and reads the joined log through tuSdkLog, so assertions depend on message text
 * and order.
 */
package com.camera.photo.modle;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentValues;
import android.content.pm.PackageManager;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.camera.photo.editor.grid.collage.beauty.R;
import com.camera.photo.utils.AppConfiguration;
import com.camera.photo.utils.ButtonUtils;
import com.camera.photo.view.activities.MainActivity;
import com.camera.photo.view.activities.MoreActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import standin.StandIns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Camera, Edit, Adjust and Beauty through the TuSDK stand-in, which logs (tag "TuSdk") the component
 * it would show with its options, and what the finish handling does with the component.
 */
@RunWith(RobolectricTestRunner.class)
public class TuSdkJobsTest {
    private Application app;

    @Before
    public void setUp() {
        StandIns.install();
        app = RuntimeEnvironment.getApplication();
        // Camera entries pass the device check only with this feature on. The no-camera test
        // switches it off again before tapping.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true);
        // A tap of an earlier test on the same button must not count as a fast double tap.
        ButtonUtils.isFastDoubleClick(View.NO_ID);
    }

    /** The status is stored after the screen is up, because the billing check at start stores it too. */
    private MainActivity home(boolean subscribed) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppConfiguration.putSubStatus(app, subscribed);
        return main;
    }

    private static String tuSdkLog() {
        StringBuilder log = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("TuSdk")) {
            // Messages are joined with newlines so that a check can require two entries in a row,
            // as the hubDismissRightNow check does.
            log.append(item.msg).append('\n');
        }
        return log.toString();
    }

    @Test
    public void cameraOpensForSubscriberAndClosesWhenDone() {
        home(true).findViewById(R.id.iv_main_cam).performClick();

        String log = tuSdkLog();
        // Passing the log as the assertion message prints the whole log when the text is missing.
        assertTrue(log, log.contains("shown from the camera, autoDismiss=true, cameraOption={saveToAlbumName=HPhotoEditor"));
        assertTrue(log, log.contains("disableCaptureSound=true, enableOnlineFilter=false"));
        assertTrue(log, log.contains("editMultipleOption={disabledModules=[TypeSticker], saveToAlbumName=HPhotoEditor}"));
        // The newline in the expected text means the dismiss must be logged right after
        // hubDismissRightNow.
        assertTrue(log, log.contains("hubDismissRightNow\ndismissActivityWithAnim: component over MainActivity dismissed"));
    }

    @Test
    public void cameraOnDeviceWithoutCameraShowsAlertAndStops() {
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, false);
        home(true).findViewById(R.id.iv_main_cam).performClick();

        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(alert.isShowing());
        assertEquals(app.getString(R.string.tusdk_camera_not_supported), shadowOf(alert).getMessage().toString());
        // An empty log shows that no component was shown once the alert came up.
        assertEquals("", tuSdkLog());
    }

    @Test
    public void editOpensAlbumFirstForSubscriber() {
        home(true).findViewById(R.id.cv_edit).performClick();

        String log = tuSdkLog();
        assertTrue(log, log.contains("shown from the album, autoDismiss=true"));
        assertTrue(log, log.contains("maxEditImageCount=9"));
        assertTrue(log, log.contains("albumMultipleComponentOption={albumListOption={maxSelection=9, skipAlbumName=HPhotoEditor}}"));
        assertTrue(log, log.contains("dismissActivityWithAnim: component over MainActivity dismissed"));
    }

    @Test
    public void adjustBannerOpensTurnAndCutEditorOnNewestImage() {
        // new.jpg is inserted second, and it is the image the turn-and-cut editor is expected to
        // open.
        app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, image("/sdcard/DCIM/old.jpg"));
        app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, image("/sdcard/DCIM/new.jpg"));
        MainActivity main = home(true);
        ViewPager pager = (ViewPager) main.findViewById(R.id.vp_main);
        // Moving to page 2 without animation makes the pager lay out the page that shows banner4,
        // so bannerShowing can find it among the children.
        pager.setCurrentItem(2, false);
        bannerShowing(pager, R.drawable.banner4).performClick();

        String log = tuSdkLog();
        assertTrue(log, log.contains("album component shown, albumListOption={maxSelection=0, skipAlbumName=HPhotoEditor}"));
        assertTrue(log, log.contains("presentModalNavigationActivity over MainActivity: TuEditTurnAndCutFragment{image=ImageSqlInfo{path=/sdcard/DCIM/new.jpg}"));
        assertTrue(log, log.contains("saveToAlbum=true, saveToAlbumName=HPhotoEditor, enableFilters=true, enableFiltersHistory=true, enableOnlineFilter=false, cutSize=960x960"));
    }

    @Test
    public void beautyFromMoreOpensFrontCameraWithSkinFilters() {
        MoreActivity more = Robolectric.buildActivity(MoreActivity.class).setup().get();
        // As in home(), the status is written after setup, so that what the screen stores at start
        // does not overwrite it.
        AppConfiguration.putSubStatus(app, true);
        more.findViewById(R.id.lly_tools_beauty).performClick();

        String log = tuSdkLog();
        assertTrue(log, log.contains("shown from the camera, autoDismiss=true, cameraOption={saveToAlbumName=HPhotoEditor, "
                + "filterGroup=[SkinNature, SkinPink, SkinJelly, SkinNoir, SkinRuddy, SkinPowder, SkinSugar], avPostion=Front, showFilterDefault=true"));
        assertTrue(log, log.contains("dismissActivityWithAnim: component over MoreActivity dismissed"));
        // Dismissing the component leaves MoreActivity running.
        assertFalse(more.isFinishing());
    }

    /**
     * Only the DATA column is set, and that path is what the editor log reports in ImageSqlInfo.
     */
    private static ContentValues image(String path) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATA, path);
        return values;
    }

    private static View bannerShowing(ViewPager pager, int drawable) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            View child = pager.getChildAt(i);
            // Pages are matched by the resource id their drawable was created from. If none
            // matches, an AssertionError naming the id fails the test.
            if (child instanceof ImageView
                    && shadowOf(((ImageView) child).getDrawable()).getCreatedFromResId() == drawable) {
                return child;
            }
        }
        throw new AssertionError("no banner page shows drawable " + drawable);
    }
}
