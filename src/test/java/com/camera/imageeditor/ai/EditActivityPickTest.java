/*
 * Checks the two photo sources offered by the picker popup and the cancelled pick. The gallery
 * item starts SelectPhotoActivity. That page is built by hand because Robolectric does not launch
 * started activities, and its result code and intent are delivered back with receiveResult. The
 * camera item starts an image capture whose output must be turned by its EXIF orientation.
 */
package com.camera.imageeditor.ai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.PopupWindow;

import com.camera.photo.editor.grid.collage.beauty.R;
import com.camera.photocollage.activity.SelectPhotoActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import standin.StandIns;

/** EditActivity takes its photo from SelectPhotoActivity or from the camera app. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditActivityPickTest {

    private EditActivity activity;

    @Before
    public void setUp() {
        StandIns.install();
        // StandIns.install() runs before the art screen is built.
        activity = Robolectric.buildActivity(EditActivity.class).setup().get();
    }

    /** A 200x100 picture, red on its left half and blue on its right. */
    private static Bitmap redBlue() {
        // The left half is columns 0 to 99, so (50, 50) is red and (150, y) is blue.
        Bitmap bitmap = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        for (int y = 0; y < 100; y++) {
            for (int x = 0; x < 100; x++) {
                bitmap.setPixel(x, y, Color.RED);
            }
        }
        return bitmap;
    }

    /** Taps the picker and then the popup's item. */
    private ShadowActivity.IntentForResult choose(int item) {
        // The picker's popup is taken from the application's shadow, since it is not part of the
        // activity's views.
        activity.findViewById(R.id.edit_img_picker).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(item).performClick();
        return shadowOf(activity).getNextStartedActivityForResult();
    }

    private static boolean reddish(int pixel) {
        // Loose thresholds let JPEG encoding and styling shift the red a little.
        return Color.red(pixel) > 200 && Color.blue(pixel) < 60;
    }

    @Test
    public void galleryPickShowsThePhoto() throws Exception {
        // A PNG is written under external storage for the select page to list. The test then
        // expects grid position 0 to be this picture.
        File dir = new File(Environment.getExternalStorageDirectory(), "Pictures");
        dir.mkdirs();
        File photo = new File(dir, "pick.png");
        try (OutputStream out = new FileOutputStream(photo)) {
            redBlue().compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        ShadowActivity.IntentForResult started = choose(R.id.lly_art_menu_gallery);
        assertEquals(SelectPhotoActivity.class.getName(), started.intent.getComponent().getClassName());
        // imageCount 1 asks the select page for a single photo.
        assertEquals(1, started.intent.getIntExtra("imageCount", 0));
        SelectPhotoActivity select = Robolectric.buildActivity(SelectPhotoActivity.class, started.intent).setup().get();
        ((GridView) select.findViewById(R.id.gv_select_photo)).performItemClick(null, 0, 0);
        // Done returns the chosen photo as the select page's result, which is then handed to the
        // art screen's onActivityResult.
        select.findViewById(R.id.tv_select_photo_done).performClick();
        shadowOf(activity).receiveResult(started.intent, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());

        // The photo is shown at its full 200x100 size, and the title bar hides once a photo is
        // chosen.
        assertEquals(200, EditActivity.processedBitmap.getWidth());
        assertEquals(100, EditActivity.processedBitmap.getHeight());
        assertEquals(Color.RED, EditActivity.processedBitmap.getPixel(50, 50));
        assertEquals(View.GONE, activity.findViewById(R.id.lly_art_title).getVisibility());

        // A style then runs on the photo's own pixels (the interpreter stand-in is an identity network).
        ShadowLooper.idleMainLooper();
        // Style tile 1 must keep the photo's layout. The left quarter stays reddish and the right
        // quarter does not.
        EditActivityTest.tapTile(activity, 1);
        Bitmap styled = EditActivity.processedBitmap;
        assertEquals(true, reddish(styled.getPixel(styled.getWidth() / 4, styled.getHeight() / 2)));
        assertEquals(false, reddish(styled.getPixel(styled.getWidth() * 3 / 4, styled.getHeight() / 2)));
    }

    @Test
    public void cameraResultShowsTurnedByItsExifOrientation() throws Exception {
        // DCIM must exist before the camera item is chosen.
        new File(Environment.getExternalStorageDirectory(), "DCIM").mkdirs();

        ShadowActivity.IntentForResult started = choose(R.id.lly_art_menu_camera);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, started.intent.getAction());
        // The camera app: writes its picture to the target it was given, upright only by EXIF.
        Uri target = started.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The JPEG is written through the content resolver to the EXTRA_OUTPUT Uri the activity
        // supplied.
        try (OutputStream out = activity.getContentResolver().openOutputStream(target)) {
            redBlue().compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        // The test expects that Uri to be DCIM/capture.jpg on external storage, so the orientation
        // tag is written to that file.
        ExifInterface exif = new ExifInterface(new File(Environment.getExternalStorageDirectory(), "DCIM/capture.jpg").getPath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        exif.saveAttributes();
        // The camera's result carries no data, so the activity must read the picture from the Uri
        // it gave.
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, new Intent());

        // Turned a quarter clockwise: 100 wide, 200 high, the red half on top.
        assertEquals(100, EditActivity.processedBitmap.getWidth());
        // ORIENTATION_ROTATE_90 means a quarter turn clockwise. 200x100 becomes 100x200, and the
        // left, red half moves to the top: (50, 50) is red and (50, 150) is not.
        assertEquals(200, EditActivity.processedBitmap.getHeight());
        assertEquals(true, reddish(EditActivity.processedBitmap.getPixel(50, 50)));
        assertEquals(false, reddish(EditActivity.processedBitmap.getPixel(50, 150)));
    }

    @Test
    public void pickingNothingLeavesTheScreenAsItWas() {
        // The reference is kept so assertSame can prove no new bitmap was stored.
        Bitmap before = EditActivity.processedBitmap;

        ShadowActivity.IntentForResult started = choose(R.id.lly_art_menu_gallery);
        SelectPhotoActivity select = Robolectric.buildActivity(SelectPhotoActivity.class, started.intent).setup().get();
        // Back press leaves the select page with its cancel result, and that result code and
        // intent are delivered to the art screen.
        select.onBackPressed();
        shadowOf(activity).receiveResult(started.intent, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
        ShadowLooper.idleMainLooper();

        // The same bitmap object is still stored, and the title bar is still showing.
        assertSame(before, EditActivity.processedBitmap);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.lly_art_title).getVisibility());
    }
}
