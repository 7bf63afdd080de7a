/*
 * Drives CutoutEditActivity after opening it through CutoutActivity's gallery or camera button. It
 * feeds the editor a picture, waits for the matting result, then checks the progress texts, where
 * the cut-out lands, background swatches and photos, retry, and both paths of Done.
 * EditorTests.picture writes a flat colour with a differently coloured middle, so the kept part
 * can be found by colour alone. waitUntil runs the looper while background work finishes. Native
 * graphics mode makes pixel reads real.
 */
package com.camera.photocollage.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;

import com.camera.photo.editor.grid.collage.beauty.R;
import com.camera.photo.view.activities.CutoutActivity;
import com.camera.photocollage.multitouch.custom.PhotoView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import standin.StandIns;

import static com.camera.photocollage.activity.EditorTests.answerPicker;
import static com.camera.photocollage.activity.EditorTests.done;
import static com.camera.photocollage.activity.EditorTests.photoView;
import static com.camera.photocollage.activity.EditorTests.picture;
import static com.camera.photocollage.activity.EditorTests.progressTexts;
import static com.camera.photocollage.activity.EditorTests.savedPictures;
import static com.camera.photocollage.activity.EditorTests.testFile;
import static com.camera.photocollage.activity.EditorTests.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The cutout jobs, from the cutout screen's buttons through the editor, the stand-in matting
 * server and Done.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CutoutEditActivityTest {

    @Before
    public void setUp() {
        StandIns.install();
    }

    @Test
    public void theEditorAndTheCollageSurviveBeingRecreated() {
        // Each activity is set up and then recreated; the test passes if neither recreation
        // throws.
        Robolectric.buildActivity(CutoutEditActivity.class).setup().recreate();
        Robolectric.buildActivity(CollageActivity.class).setup().recreate();
    }

    /**
     * Taps the cutout screen's button and opens the editor it starts.
     */
    private static CutoutEditActivity openEditor(int buttonId, int selectType) {
        CutoutActivity start = Robolectric.buildActivity(CutoutActivity.class).setup().get();
        start.findViewById(buttonId).performClick();
        Intent intent = shadowOf(start).getNextStartedActivity();
        assertEquals(CutoutEditActivity.class.getName(), intent.getComponent().getClassName());
        // select_Type tells the editor which source the button chose: 5 after the gallery button
        // and 4 after the camera button. A missing extra reads as 0 and fails the check.
        assertEquals(selectType, intent.getIntExtra("select_Type", 0));
        // The editor is built from the very intent CutoutActivity started, so it sees the same
        // extras.
        return Robolectric.buildActivity(CutoutEditActivity.class, intent).setup().get();
    }

    /**
     * A white photo with a red square in the middle, cut out: the editor after Done went away.
     */
    private static CutoutEditActivity cutOut() throws Exception {
        CutoutEditActivity editor = openEditor(R.id.lly_cutout_gallery, 5);
        answerPicker(editor, 1, picture(testFile("photo.png"), 200, Color.WHITE, Color.RED));
        // The editor holds one image once matting is done. The two further seconds let the
        // progress dialog close before the caller presses Done.
        waitUntil(() -> photoView(editor).getImageSize() == 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return editor;
    }

    @Test
    public void galleryPhotoIsCutOutAndShownCentred() throws Exception {
        CutoutEditActivity editor = openEditor(R.id.lly_cutout_gallery, 5);
        answerPicker(editor, 1, picture(testFile("photo.png"), 200, Color.WHITE, Color.RED));
        // The list gathers the dialog's texts in the order shown, so the whole sequence can be
        // compared once Done appears.
        ArrayList<String> texts = progressTexts(editor);
        waitUntil(() -> texts.contains("Done"));
        assertEquals(Arrays.asList("Analyzing...", "Processing...", "Done"), texts);

        PhotoView view = photoView(editor);
        Bitmap image = view.getImage(1f);
        // The red square (the photo's middle) is kept, centred; the white around it is clear.
        int left = image.getWidth(), right = 0, top = image.getHeight(), bottom = 0;
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                int p = image.getPixel(x, y);
                // Only fully opaque, strongly red pixels count, which leaves out blended pixels at
                // the edge.
                if (Color.alpha(p) == 255 && Color.red(p) > 200 && Color.green(p) < 50) {
                    left = Math.min(left, x);
                    right = Math.max(right, x);
                    top = Math.min(top, y);
                    bottom = Math.max(bottom, y);
                }
            }
        }
        assertTrue(right > left);
        float centreX = view.getWidth() / 2f, centreY = view.getHeight() / 2f;
        // The +1 turns inclusive pixel bounds into the box's middle: left 90 and right 109 give
        // 100, the centre of a 200-wide view. 2 px of slack is allowed.
        assertEquals(centreX, (left + right + 1) / 2f, 2f);
        assertEquals(centreY, (top + bottom + 1) / 2f, 2f);
        float side = Math.min(view.getWidth(), view.getHeight());
        // A point 0.375 of the shorter side left of centre, for example x = 50 in a 400 by 400
        // view, must be fully transparent, like the corner at (1,1).
        assertEquals(0, Color.alpha(image.getPixel((int) (centreX - 0.375f * side), (int) centreY)));
        assertEquals(0, Color.alpha(image.getPixel(1, 1)));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // A null lookup means the loading text is no longer among the activity's views, so the
        // progress dialog has closed.
        assertNull("progress dialog still shown", editor.findViewById(R.id.tv_cutout_loading));
    }

    @Test
    public void cameraPhotoIsCutOut() throws Exception {
        CutoutEditActivity editor = openEditor(R.id.lly_cutout_camera, 4);
        // The camera button makes the editor start an image-capture intent for result; its
        // EXTRA_OUTPUT names the file to fill.
        ShadowActivity.IntentForResult capture = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        Uri output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The camera app writes its picture where it was asked to.
        picture(new File(output.getPath()), 200, Color.WHITE, Color.RED);
        // The result comes only after the file exists, so the editor finds the picture when it
        // reads the output.
        shadowOf(editor).receiveResult(capture.intent, Activity.RESULT_OK, null);

        waitUntil(() -> photoView(editor).getImageSize() == 1);
        assertTrue(EditorTests.hasColour(photoView(editor).getImage(1f), Color.RED));
    }

    @Test
    public void pickingNothingCloses() {
        CutoutEditActivity editor = openEditor(R.id.lly_cutout_gallery, 5);
        // Answering the picker with no picture finishes the editor at once.
        answerPicker(editor, 1);
        assertTrue(editor.isFinishing());
    }

    @Test
    public void failedMattingShowsErrorAndCloses() throws Exception {
        CutoutEditActivity editor = openEditor(R.id.lly_cutout_gallery, 5);
        File notAPicture = testFile("notes.png");
        // A file with a png name but text content makes matting fail.
        try (FileOutputStream out = new FileOutputStream(notAPicture)) {
            out.write("not a picture".getBytes("UTF-8"));
        }
        answerPicker(editor, 1, notAPicture);
        ArrayList<String> texts = progressTexts(editor);
        waitUntil(() -> texts.contains("Error"));
        // The error is shown first while the editor stays open; it closes only after more looper
        // time has passed.
        assertFalse(editor.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(editor.isFinishing());
    }

    @Test
    public void swatchesSetTheBackground() {
        CutoutEditActivity editor = openEditor(R.id.lly_cutout_gallery, 5);
        // The two arrays run in parallel, so swatch i must set colour i; for example,
        // fl_4_selected gives cutout_edit_red.
        int[] swatches = {R.id.fl_2_selected, R.id.fl_3_selected, R.id.fl_4_selected, R.id.fl_5_selected, R.id.fl_1_selected};
        int[] colours = {R.color.cutout_edit_white, R.color.cutout_edit_black, R.color.cutout_edit_red,
                R.color.cutout_edit_blue, R.color.transparent};
        for (int i = 0; i < swatches.length; i++) {
            editor.findViewById(swatches[i]).performClick();
            // The cast requires each swatch to set a plain ColorDrawable as the view background.
            assertEquals(ContextCompat.getColor(editor, colours[i]), ((ColorDrawable) photoView(editor).getBackground()).getColor());
        }
    }

    @Test
    public void setBackgroundPutsPickedPhotoBehind() throws Exception {
        CutoutEditActivity editor = openEditor(R.id.lly_cutout_gallery, 5);
        // Removes the pick the editor started on opening from the started activities, so the pick
        // answered next is the background pick.
        shadowOf(editor).getNextStartedActivityForResult();
        editor.findViewById(R.id.lly_set_background).performClick();
        answerPicker(editor, 1, picture(testFile("green.png"), 50, Color.GREEN, 0));
        // With no cut-out in front, the pixel at (3,3) shows the green background photo.
        assertEquals(Color.GREEN, photoView(editor).getImage(1f).getPixel(3, 3));
    }

    @Test
    public void retryAsksAndYesStartsOver() {
        CutoutEditActivity editor = openEditor(R.id.lly_cutout_gallery, 5);
        // Retry asks for confirmation first, so the editor stays open until iv_yes is clicked.
        shadowOf(editor).clickMenuItem(R.id.action_retry);
        assertFalse(editor.isFinishing());
        editor.findViewById(R.id.iv_yes).performClick();
        assertTrue(editor.isFinishing());
    }

    @Test
    public void doneShareSendsThePng() throws Exception {
        CutoutEditActivity editor = cutOut();
        done(editor, true);
        Intent[] chooser = new Intent[1];
        // Each poll takes the next started activity; starts that are not a chooser are consumed
        // and skipped. The one-element array lets the lambda keep the match.
        waitUntil(() -> (chooser[0] = shadowOf(editor).getNextStartedActivity()) != null
                && Intent.ACTION_CHOOSER.equals(chooser[0].getAction()));
        // The chooser wraps the actual ACTION_SEND intent in EXTRA_INTENT.
        Intent send = chooser[0].getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/png", send.getType());
        Uri png = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The streamed file must decode to an image that still holds the red cut-out.
        assertTrue(EditorTests.hasColour(BitmapFactory.decodeFile(png.getPath()), Color.RED));
    }

    @Test
    public void doneDownloadSavesAndSaysSaved() throws Exception {
        CutoutEditActivity editor = cutOut();
        int before = savedPictures().length;
        done(editor, false);
        waitUntil(() -> editor.getString(R.string.image_saved).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(before + 1, savedPictures().length);
        Bitmap picture = BitmapFactory.decodeFile(EditorTests.newestSaved().getPath());
        assertTrue(EditorTests.hasColour(picture, Color.RED));
        // With the transparent swatch the background stays clear.
        assertEquals(0, Color.alpha(picture.getPixel(1, 1)));
    }

    @Test
    public void doneWithNoImageSavesNothing() {
        CutoutEditActivity editor = openEditor(R.id.lly_cutout_gallery, 5);
        int before = savedPictures().length;
        // Done before any photo is loaded must show please_add_photo and write no file.
        done(editor, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(editor.getString(R.string.please_add_photo), ShadowToast.getTextOfLatestToast());
        assertEquals(before, savedPictures().length);
    }
}
