package com.camera.photocollage.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.widget.GridView;

import com.camera.photo.editor.grid.collage.beauty.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

import standin.StandIns;

@RunWith(RobolectricTestRunner.class)
public class SelectPhotoActivityTest {

    /**
     * Holds the three paths in the order a, b, c; JUnit builds a new test object for each test, so
     * the list never carries paths over from an earlier one.
     */
    private final ArrayList<String> paths = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        StandIns.install();
        File dir = new File(Environment.getExternalStorageDirectory(), "Pictures");
        dir.mkdirs();
        for (String name : new String[]{"a.jpg", "b.jpg", "c.png"}) {
            File file = new File(dir, name);
            try (FileOutputStream out = new FileOutputStream(file)) {
                // A blank 40x30 picture is enough, because the tests compare only paths.
                Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            paths.add(file.getAbsolutePath());
        }
    }

    private SelectPhotoActivity open(int imageCount) {
        Intent intent = new Intent().putExtra("imageCount", imageCount);
        // setup() takes the activity through create, start and resume, so the grid is filled
        // before the first tap.
        return Robolectric.buildActivity(SelectPhotoActivity.class, intent).setup().get();
    }

    /** Taps the grid cell that shows the file path. */
    private void tap(SelectPhotoActivity activity, String path) {
        GridView grid = activity.findViewById(R.id.gv_select_photo);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (grid.getAdapter().getItem(i).equals(path)) {
                // Position and id are both i, and a path the adapter does not hold taps nothing;
                // getChildAt(i) is the cell for position i only while the grid shows from its
                // first cell.
                grid.performItemClick(grid.getChildAt(i), i, i);
            }
        }
    }

    @Test
    public void pickFromTheGridReturnsThePath() {
        SelectPhotoActivity activity = open(1);
        tap(activity, paths.get(1));
        activity.findViewById(R.id.tv_select_photo_done).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(Arrays.asList(paths.get(1)),
                shadowOf(activity).getResultIntent().getStringArrayListExtra("selectedImages"));
    }

    @Test
    public void tapsBeyondImageCountAreRefused() {
        SelectPhotoActivity activity = open(2);
        tap(activity, paths.get(0));
        tap(activity, paths.get(2));
        // With a limit of 2, this third tap is refused, and the toast reads select_photo_limit
        // filled with 2. The result keeps the first two in tap order, a then c, not in grid order.
        tap(activity, paths.get(1));
        activity.findViewById(R.id.tv_select_photo_done).performClick();

        assertEquals(activity.getString(R.string.select_photo_limit, 2), ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList(paths.get(0), paths.get(2)),
                shadowOf(activity).getResultIntent().getStringArrayListExtra("selectedImages"));
    }

    @Test
    public void backReturnsNothing() {
        SelectPhotoActivity activity = open(1);
        tap(activity, paths.get(0));
        activity.onBackPressed();

        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        assertNull(shadowOf(activity).getResultIntent());
    }
}
