/*
 * Covers two failure paths of CutoutAPI. With the static sServerUrl pointed at a closed local
 * port, the cutout editor shows the connection message in its loading text and in a toast, and
 * stays open. Downloading an unknown result throws FileNotFoundException and leaves no ct.png
 * behind. The URL is restored in finally so later tests use GlobalContent.SERVER_URL again. NATIVE
 * graphics mode lets the test picture be drawn as a real bitmap.
 */
package com.camera.photo.utils;

import android.content.Intent;
import android.graphics.Color;
import android.widget.TextView;

import com.camera.photo.editor.grid.collage.beauty.R;
import com.camera.photocollage.activity.CutoutEditActivity;
import com.camera.photocollage.activity.EditorTests;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileNotFoundException;

import standin.StandIns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

/**
 * The matting client's error paths.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CutoutAPITest {

    @Before
    public void setUp() {
        StandIns.install();
    }

    @Test
    public void unreachableServerShowsItsMessageInTheEditor() throws Exception {
        // Nothing listens on port 1.
        CutoutAPI.sServerUrl = "http://127.0.0.1:1";
        try {
            CutoutEditActivity editor = Robolectric.buildActivity(CutoutEditActivity.class,
                    new Intent(RuntimeEnvironment.getApplication(), CutoutEditActivity.class).putExtra("select_Type", 5))
                    .setup().get();
            // Answering the editor's picker with a generated picture starts the upload to the
            // unreachable server.
            EditorTests.answerPicker(editor, 1, EditorTests.picture(EditorTests.testFile("photo.png"), 100, Color.WHITE, Color.RED));
            String message = "Cannot reach the cutout server. Check the network connection and try again.";
            TextView progress = (TextView) editor.findViewById(R.id.tv_cutout_loading);
            // The error arrives asynchronously, so the test polls until the loading text equals
            // the message before checking the toast.
            EditorTests.waitUntil(() -> message.contentEquals(progress.getText()));
            assertEquals(message, ShadowToast.getTextOfLatestToast());
            assertFalse(editor.isFinishing());
        } finally {
            CutoutAPI.sServerUrl = GlobalContent.SERVER_URL;
        }
    }

    @Test
    public void downloadOfUnknownPictureWritesNoFile() throws Exception {
        File dir = RuntimeEnvironment.getApplication().getCacheDir();
        try {
            CutoutAPI.downloadFromUrl(GlobalContent.SERVER_URL + "/matting/result/unknown.png", dir.getPath());
            // fail() is reached only if the download returns normally. The catch then checks that
            // ct.png was not written to the cache directory.
            fail();
        } catch (FileNotFoundException expected) {
            assertFalse(new File(dir, "ct.png").exists());
        }
    }
}
