/*
 * Takes CollageActivity through picking three single-colour photos, dragging the topmost one and
 * saving the result. Native graphics mode lets the test read real pixels. EditorTests supplies the
 * picker answer, the PhotoView lookup, the colour checks and the list of saved pictures. touch
 * sends single-pointer MotionEvents straight to the PhotoView.
 */
package com.camera.photocollage.activity;

import android.graphics.BitmapFactory;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.camera.photo.editor.grid.collage.beauty.R;
import com.camera.photocollage.multitouch.custom.PhotoView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import standin.StandIns;

import static com.camera.photocollage.activity.EditorTests.answerPicker;
import static com.camera.photocollage.activity.EditorTests.hasColour;
import static com.camera.photocollage.activity.EditorTests.photoView;
import static com.camera.photocollage.activity.EditorTests.picture;
import static com.camera.photocollage.activity.EditorTests.savedPictures;
import static com.camera.photocollage.activity.EditorTests.testFile;
import static com.camera.photocollage.activity.EditorTests.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CollageActivityTest {

    @Before
    public void setUp() {
        StandIns.install();
    }

    private static void touch(PhotoView view, int action, float x, float y) {
        // Down time and event time are both the current uptime, so each step of a drag is its own
        // one-event gesture phase.
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        // MotionEvent.obtain takes events from a pool, so each one is recycled once dispatched.
        event.recycle();
    }

    @Test
    public void threePickedPhotosAreLaidOutMovedAndSavedAsOnePicture() throws Exception {
        CollageActivity collage = Robolectric.buildActivity(CollageActivity.class).setup().get();
        answerPicker(collage, 9, picture(testFile("red.png"), 200, Color.RED, 0),
                picture(testFile("green.png"), 200, Color.GREEN, 0), picture(testFile("blue.png"), 200, Color.BLUE, 0));

        PhotoView view = photoView(collage);
        // getImageSize must count all three picked photos on the view.
        assertEquals(3, view.getImageSize());
        Bitmap laidOut = view.getImage(1f);
        // The laid-out image must hold all three colours, so no photo covers another completely.
        assertTrue(hasColour(laidOut, Color.RED) && hasColour(laidOut, Color.GREEN) && hasColour(laidOut, Color.BLUE));

        // The last photo lies on top in the middle; drag it to the right.
        float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
        touch(view, MotionEvent.ACTION_DOWN, x, y);
        touch(view, MotionEvent.ACTION_MOVE, x + 60, y);
        touch(view, MotionEvent.ACTION_MOVE, x + 100, y);
        touch(view, MotionEvent.ACTION_UP, x + 100, y);
        // After a 100 px drag made in two moves, the old centre must no longer be blue and the
        // point 100 px to its right must be.
        assertFalse(isBlue(view.getImage(1f).getPixel((int) x, (int) y)));
        assertTrue(isBlue(view.getImage(1f).getPixel((int) x + 100, (int) y)));

        // The files are counted before Done, so the check needs exactly one new file whatever
        // earlier tests saved.
        int before = savedPictures().length;
        // false asks Done to save the picture rather than share it.
        EditorTests.done(collage, false);
        // Saving completes asynchronously, so the test waits for the image_saved toast before
        // counting files.
        waitUntil(() -> collage.getString(R.string.image_saved).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(before + 1, savedPictures().length);
        Bitmap saved = BitmapFactory.decodeFile(EditorTests.newestSaved().getPath());
        assertTrue(hasColour(saved, Color.RED));
        assertTrue(hasColour(saved, Color.GREEN));
        assertTrue(hasColour(saved, Color.BLUE));
    }

    private static boolean isBlue(int pixel) {
        // The thresholds allow for edge blending. A pixel counts as blue when blue is above 240
        // and red and green are both under 16.
        return Color.blue(pixel) > 240 && Color.red(pixel) < 16 && Color.green(pixel) < 16;
    }
}
