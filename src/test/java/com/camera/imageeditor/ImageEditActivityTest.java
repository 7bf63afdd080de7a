/*
 * Drives ImageEditActivity over a 300x300 all-blue photo and checks the edited bitmap's pixels
 * after each tool is used. The photo reaches the activity through the static
 * EditActivity.processedBitmap, set before the activity is built. Tools are picked by their
 * ToolType tag. Touches are given in picture coordinates and mapped to view coordinates the way
 * the picture is fitted.
 */
package com.camera.imageeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.EditText;

import com.camera.imageeditor.ai.EditActivity;
import com.camera.imageeditor.tools.ToolType;
import com.camera.photo.editor.grid.collage.beauty.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import standin.StandIns;

/**
 * NATIVE graphics mode makes Bitmap and Canvas draw real pixels, which every pixel check here
 * depends on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageEditActivityTest {

    private static final int SIZE = 300;
    private ImageEditActivity activity;
    private ImageEditView view;

    @Before
    public void setUp() {
        StandIns.install();
        Bitmap photo = Bitmap.createBitmap(SIZE, SIZE, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.BLUE);
        // This must be set before buildActivity, so the editor opens on this photo.
        EditActivity.processedBitmap = photo;
        activity = Robolectric.buildActivity(ImageEditActivity.class).setup().get();
        view = activity.findViewById(R.id.image_edit_view);
    }

    private void tool(ToolType tool) {
        // Tool buttons are found inside the tools bar by their ToolType tag, not by id.
        activity.findViewById(R.id.lly_image_edit_tools).findViewWithTag(tool).performClick();
    }

    /** Touches the view at the given picture coordinates (the picture is shown scaled to fit). */
    private void touch(int action, float x, float y) {
        // Scale to fit the shorter side, then centre. For a 600x900 view, the scale is 2, left is
        // 0 and top is (900 - 600) / 2 = 150, so picture point (150, 150) becomes view point (300,
        // 450).
        float scale = Math.min(view.getWidth(), view.getHeight()) / (float) SIZE;
        float left = (view.getWidth() - SIZE * scale) / 2, top = (view.getHeight() - SIZE * scale) / 2;
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, left + x * scale, top + y * scale, 0));
    }

    private void tap(float x, float y) {
        touch(MotionEvent.ACTION_DOWN, x, y);
        touch(MotionEvent.ACTION_UP, x, y);
    }

    /** The smallest rectangle around the pixels that are no longer the photo's blue. */
    private Rect changed() {
        Bitmap edited = view.getEditedBitmap();
        // The rectangle starts inverted (left 300, right 0), so with no changed pixel it stays
        // empty. Rect.union(x, y) moves edges to the point itself, so right and bottom are the
        // extreme changed column and row, not one past.
        Rect box = new Rect(SIZE, SIZE, 0, 0);
        for (int y = 0; y < SIZE; y++) {
            for (int x = 0; x < SIZE; x++) {
                // An exact colour comparison, so any blended or antialiased pixel also counts as
                // changed.
                if (edited.getPixel(x, y) != Color.BLUE) {
                    box.union(x, y);
                }
            }
        }
        return box;
    }

    private void strokeAcrossTheMiddle() {
        // A horizontal stroke along row 150 from x 30 to x 270, passing through the centre.
        touch(MotionEvent.ACTION_DOWN, 30, 150);
        touch(MotionEvent.ACTION_MOVE, 150, 150);
        touch(MotionEvent.ACTION_MOVE, 270, 150);
        touch(MotionEvent.ACTION_UP, 270, 150);
    }

    @Test
    public void brushDrawsWhereTheFingerMoves() {
        tool(ToolType.BRUSH);
        strokeAcrossTheMiddle();

        Bitmap edited = view.getEditedBitmap();
        // Points on the stroke turn red. The point 50 px above the stroke keeps the photo's blue.
        assertEquals(Color.RED, edited.getPixel(100, 150));
        assertEquals(Color.RED, edited.getPixel(200, 150));
        assertEquals(Color.BLUE, edited.getPixel(150, 100));
    }

    @Test
    public void eraserRemovesWhatWasDrawnWhereItMoves() {
        tool(ToolType.BRUSH);
        strokeAcrossTheMiddle();
        tool(ToolType.ERASER);
        // A short vertical eraser stroke at x 150 crosses the red line only at (150, 150). There
        // the photo's blue must return, while (100, 150) stays red.
        touch(MotionEvent.ACTION_DOWN, 150, 130);
        touch(MotionEvent.ACTION_MOVE, 150, 170);
        touch(MotionEvent.ACTION_UP, 150, 170);

        Bitmap edited = view.getEditedBitmap();
        assertEquals(Color.BLUE, edited.getPixel(150, 150));
        assertEquals(Color.RED, edited.getPixel(100, 150));
    }

    @Test
    public void textPlacesTheTypedTextWhereTheUserTaps() {
        tool(ToolType.TEXT);
        ((EditText) activity.findViewById(R.id.et_image_edit_text)).setText("Hi");
        tap(100, 200);

        Rect box = changed();
        // The text must sit within 50 px either side of the tap at (100, 200). It may reach above
        // the tap but must end no more than 10 px below it.
        assertTrue(box.toString(), !box.isEmpty() && box.left > 50 && box.right < 150 && box.top > 150 && box.bottom <= 210);
    }

    @Test
    public void emojiPlacesAnEmojiWhereTheUserTaps() {
        tool(ToolType.EMOJI);
        tap(100, 200);

        Rect box = changed();
        // The same bounds as for text: the emoji may rise above the tap but end at most 10 px
        // below it.
        assertTrue(box.toString(), !box.isEmpty() && box.left > 50 && box.right < 150 && box.top > 150 && box.bottom <= 210);
    }

    @Test
    public void stickerPlacesTheStickerWhereTheUserTaps() {
        tool(ToolType.STICKER);
        tap(100, 200);

        Rect box = changed();
        // The sticker stays within 30 px of the tap on every side, and the tapped pixel itself
        // takes the sticker colour resource.
        assertTrue(box.toString(), box.left >= 70 && box.right <= 130 && box.top >= 170 && box.bottom <= 230);
        assertEquals(activity.getResources().getColor(R.color.imageedit_sticker), view.getEditedBitmap().getPixel(100, 200));
    }

    @Test
    public void filterTurnsThePictureGrey() {
        tool(ToolType.FILTER);

        int pixel = view.getEditedBitmap().getPixel(150, 150);
        // Grey means equal red, green and blue channels and no longer the photo's blue.
        assertTrue(Integer.toHexString(pixel), pixel != Color.BLUE
                && Color.red(pixel) == Color.green(pixel) && Color.green(pixel) == Color.blue(pixel));
    }

    @Test
    public void saveWritesTheEditedPictureAndSaysSo() {
        tool(ToolType.BRUSH);
        strokeAcrossTheMiddle();
        // The files already on storage are listed first, so only the file the save adds is left
        // after removeAll.
        List<File> before = images(Environment.getExternalStorageDirectory(), new ArrayList<File>());
        activity.findViewById(R.id.tv_image_edit_save).performClick();

        List<File> written = images(Environment.getExternalStorageDirectory(), new ArrayList<File>());
        written.removeAll(before);
        assertEquals(1, written.size());
        Bitmap saved = android.graphics.BitmapFactory.decodeFile(written.get(0).getAbsolutePath());
        assertNotNull(saved);
        int pixel = saved.getPixel(saved.getWidth() / 2, saved.getHeight() / 2);
        // The centre of a 300x300 save is (150, 150), on the red stroke. Thresholds are used
        // instead of exact red so a lossy encoding still passes.
        assertTrue(Integer.toHexString(pixel), Color.red(pixel) > 200 && Color.blue(pixel) < 60);
        assertEquals(activity.getString(R.string.image_saved), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void closeClosesTheEditor() {
        activity.findViewById(R.id.tv_image_edit_close).performClick();

        assertTrue(activity.isFinishing());
    }

    /**
     * A depth-first walk that collects every non-directory file under dir. listFiles returns null
     * for an unreadable path, and such a path is skipped.
     */
    private static List<File> images(File dir, List<File> found) {
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isDirectory()) {
                    images(file, found);
                } else {
                    found.add(file);
                }
            }
        }
        return found;
    }
}
