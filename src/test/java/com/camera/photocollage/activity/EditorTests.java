package com.camera.photocollage.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.camera.photo.editor.grid.collage.beauty.R;
import com.camera.photocollage.multitouch.custom.PhotoView;
import com.camera.photocollage.utils.ImageUtils;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the editor tests do again and again: write pictures, answer the photo picker, wait for the
 * editor's background work, find its views, press Done.
 */
public final class EditorTests {
    private EditorTests() {
    }

    /**
     * A size x size PNG of one colour with, when inner is not 0, a centred square of colour inner
     * half as wide.
     */
    public static File picture(File file, int size, int background, int inner) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(background);
        if (inner != 0) {
            Paint paint = new Paint();
            paint.setColor(inner);
            canvas.drawRect(size / 4f, size / 4f, size * 3 / 4f, size * 3 / 4f, paint);
        }
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    public static File testFile(String name) {
        return new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
    }

    /**
     * Answers the photo picker the editor opened (asking for imageCount photos) with the files.
     */
    public static void answerPicker(Activity activity, int imageCount, File... files) {
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertNotNull("no picker opened", request);
        assertEquals(SelectPhotoActivity.class.getName(), request.intent.getComponent().getClassName());
        assertEquals(imageCount, request.intent.getIntExtra("imageCount", 0));
        ArrayList<String> paths = new ArrayList<>();
        for (File file : files) {
            paths.add(file.getAbsolutePath());
        }
        Intent result = new Intent().putStringArrayListExtra("selectedImages", paths);
        shadowOf(activity).receiveResult(request.intent, files.length == 0 ? Activity.RESULT_CANCELED
                : Activity.RESULT_OK, files.length == 0 ? null : result);
    }

    /**
     * Runs the main thread's tasks until the condition holds (the editor's work runs on other threads).
     */
    public static void waitUntil(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 600; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(50);
        }
        fail("timed out");
    }

    public static PhotoView photoView(Activity activity) {
        return (PhotoView) ((ViewGroup) activity.findViewById(R.id.photoLayout)).getChildAt(0);
    }

    /**
     * Records the texts the cutout progress dialog shows from now on.
     */
    public static ArrayList<String> progressTexts(Activity activity) {
        final ArrayList<String> texts = new ArrayList<>();
        final TextView loading = (TextView) activity.findViewById(R.id.tv_cutout_loading);
        assertNotNull("no progress dialog", loading);
        loading.addTextChangedListener(new android.text.TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(android.text.Editable s) {
                texts.add(s.toString());
            }
        });
        return texts;
    }

    /**
     * Presses Done, then Share or Download in its menu.
     */
    public static void done(Activity activity, boolean share) {
        shadowOf(activity).clickMenuItem(R.id.action_done);
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        menu.getContentView().findViewById(share ? R.id.lly_collage_menu_share : R.id.lly_collage_menu_download)
                .performClick();
    }

    /**
     * The pictures saved with Download so far.
     */
    public static File[] savedPictures() {
        File[] files = new File(ImageUtils.OUTPUT_COLLAGE_FOLDER).listFiles(f -> f.isFile());
        return files == null ? new File[0] : files;
    }

    public static File newestSaved() {
        File newest = null;
        for (File file : savedPictures()) {
            if (newest == null || file.lastModified() >= newest.lastModified()) {
                newest = file;
            }
        }
        return newest;
    }

    /**
     * Whether the picture has a pixel of (about) this colour.
     */
    public static boolean hasColour(Bitmap bitmap, int colour) {
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        return Arrays.stream(pixels).anyMatch(p -> Color.alpha(p) == 255
                && Math.abs(Color.red(p) - Color.red(colour)) < 8
                && Math.abs(Color.green(p) - Color.green(colour)) < 8
                && Math.abs(Color.blue(p) - Color.blue(colour)) < 8);
    }
}
