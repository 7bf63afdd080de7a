/*
 * Tests the art screen: the sample photo and its blurred background, the strip of 12 style tiles,
 * locks and the subscription page for non-subscribers, and the share, download and edit actions.
 * Subscription status is stored before each activity is built. Styling runs off the main thread
 * behind a loading view, so tapTile polls until that view is removed. The static
 * EditActivity.processedBitmap holds the current result, and several tests compare it with the
 * activity's theBitmap.
 */
package com.camera.imageeditor.ai;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.camera.imageeditor.ImageEditActivity;
import com.camera.photo.editor.grid.collage.beauty.R;
import com.camera.photo.utils.AppConfiguration;
import com.camera.photo.view.MyApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Arrays;

import standin.StandIns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditActivityTest {

    /**
     * A class-name prefix. startsWith accepts any subscription page variant whose name begins with
     * it, such as SubActivityStyle1.
     */
    private static final String SUB_PAGE = "com.camera.photo.view.activities.subActivities.SubActivity";

    private Application app;

    @Before
    public void setUp() {
        StandIns.install();
        app = RuntimeEnvironment.getApplication();
        // isFirst_a is static, so it is reset here to keep the first-time subscription dialog from
        // opening unless a test sets it.
        MyApp.isFirst_a = false;
    }

    private EditActivity open(boolean subscriber) {
        // The status must be stored before buildActivity, because the screen reads it as it is set
        // up.
        AppConfiguration.putSubStatus(app, subscriber);
        return Robolectric.buildActivity(EditActivity.class).setup().get();
    }

    private static void idle() throws InterruptedException {
        // The short real sleep gives the background work time to post its result, and idle then
        // runs what the main thread has queued.
        Thread.sleep(10);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps a style tile and waits until the loading dialog has gone. */
    static void tapTile(EditActivity art, int position) throws InterruptedException {
        // Tile 0 shows the original without a loading view. Any other tile must show one at once.
        RecyclerView list = art.findViewById(R.id.edit_filter_list);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        if (position > 0) {
            assertNotNull(art.findViewById(R.id.tv_loading));
        }
        // Up to 500 rounds of at least 10 ms each. If the loading view is still there after that,
        // the final assertNull fails.
        for (int i = 0; i < 500 && art.findViewById(R.id.tv_loading) != null; i++) {
            idle();
        }
        assertNull(art.findViewById(R.id.tv_loading));
    }

    private static Bitmap shown(ImageView view) {
        // This assumes the view holds a BitmapDrawable and fails with a cast error otherwise.
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    /** Opens the share popup and taps its share or download entry. */
    private void tapShareMenu(EditActivity art, int entry) {
        art.findViewById(R.id.edit_img_share).performClick();
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(entry).performClick();
    }

    /** A point in the sample's grass, away from any edge. */
    private static int grass(Bitmap bitmap) {
        // The point is at half the width and five sixths of the height.
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() * 5 / 6);
    }

    private static void assertColorNear(int expected, int actual) {
        // Each channel may differ by up to 29, which allows for the blur and scaling between the
        // sample and what is shown.
        assertTrue(Math.abs(Color.red(expected) - Color.red(actual)) < 30
                && Math.abs(Color.green(expected) - Color.green(actual)) < 30
                && Math.abs(Color.blue(expected) - Color.blue(actual)) < 30);
    }

    @Test
    public void opensOnTheSampleWithItsBlurredCopyAndTheStyleStrip() throws InterruptedException {
        EditActivity art = open(false);

        // The sample is 300 px wide and is also what processedBitmap holds before any style is
        // applied.
        assertEquals(300, art.theBitmap.getWidth());
        assertSame(art.theBitmap, EditActivity.processedBitmap);
        assertColorNear(grass(art.theBitmap), grass(shown((ImageView) art.findViewById(R.id.edit_img))));
        RecyclerView list = art.findViewById(R.id.edit_filter_list);
        // 12 tiles, with tile 0 labelled "Original" and showing the unstyled sample.
        assertEquals(12, list.getAdapter().getItemCount());
        View original = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Original", ((TextView) original.findViewById(R.id.single_filter_label)).getText().toString());
        assertColorNear(grass(art.theBitmap), grass(shown((ImageView) original.findViewById(R.id.single_filter_photo))));
        ImageView background = art.findViewById(R.id.edit_background_img);
        // The blurred background arrives asynchronously, so this polls up to 300 rounds for a
        // drawable.
        for (int i = 0; i < 300 && background.getDrawable() == null; i++) {
            idle();
        }
        assertNotNull(background.getDrawable());
    }

    @Test
    public void locksShowOnStylesTwoToElevenForNonSubscribersOnly() {
        for (boolean subscriber : new boolean[]{false, true}) {
            EditActivity art = open(subscriber);
            RecyclerView list = art.findViewById(R.id.edit_filter_list);
            for (int i = 0; i < 12; i++) {
                // A fresh holder is bound for each position, so tiles that are not laid out on
                // screen are still checked.
                EditActivity.FilterListViewHolder holder = art.filterListAdapter.createViewHolder(list, 0);
                art.filterListAdapter.bindViewHolder(holder, i);
                // Only tiles 0 and 1 are free for non-subscribers, and subscribers see no lock on
                // any tile.
                boolean locked = !subscriber && i >= 2;
                assertEquals("tile " + i, locked ? View.VISIBLE : View.GONE, holder.ivLock.getVisibility());
            }
        }
    }

    @Test
    public void subscriptionDialogShowsOnceForNonSubscribers() {
        MyApp.isFirst_a = true;
        // A subscriber never gets the dialog, even with the first-time flag set.
        assertNull(open(true).findViewById(R.id.tv_unlock_all));

        EditActivity art = open(false);
        // Closing the dialog opens the subscription page and clears isFirst_a, so the next
        // non-subscriber open shows no dialog.
        art.findViewById(R.id.ic_sub_dialog_close).performClick();

        assertNull(art.findViewById(R.id.tv_unlock_all));
        assertTrue(shadowOf(art).getNextStartedActivity().getComponent().getClassName().startsWith(SUB_PAGE));
        assertFalse(MyApp.isFirst_a);
        assertNull(open(false).findViewById(R.id.tv_unlock_all));
    }

    @Test
    public void tappingAStyleShowsTheResultInTheBigImageAndTheTile() throws InterruptedException {
        EditActivity art = open(false);
        // newBitmap(theBitmap) gives the size the styled result is expected to have.
        Bitmap sample = art.newBitmap(art.theBitmap);

        tapTile(art, 1);

        Bitmap result = EditActivity.processedBitmap;
        // A new bitmap of the same size replaces processedBitmap. Both the big image and tile 1
        // then show it.
        assertNotSame(art.theBitmap, result);
        assertEquals(sample.getWidth(), result.getWidth());
        assertEquals(sample.getHeight(), result.getHeight());
        // The interpreter stand-in is an identity network, so the result looks like the photo.
        assertColorNear(grass(sample), grass(result));
        assertEquals(result.getWidth(), shown((ImageView) art.findViewById(R.id.edit_img)).getWidth());
        RecyclerView list = art.findViewById(R.id.edit_filter_list);
        View tile = list.findViewHolderForAdapterPosition(1).itemView;
        assertEquals(result.getWidth(), shown((ImageView) tile.findViewById(R.id.single_filter_photo)).getWidth());
        // lly_prep stays hidden after a free style.
        assertEquals(View.GONE, art.findViewById(R.id.lly_prep).getVisibility());
    }

    @Test
    public void lockedStyleRunsButShareAndSaveLeadToTheSubscriptionPage() throws InterruptedException {
        EditActivity art = open(false);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);

        // Tile 2 is locked, yet the style still runs and lly_prep shows.
        tapTile(art, 2);

        assertNotSame(art.theBitmap, EditActivity.processedBitmap);
        assertEquals(View.VISIBLE, art.findViewById(R.id.lly_prep).getVisibility());
        // Share, download and edit each start a subscription page instead of acting. The absence
        // of a toast shows nothing was saved.
        tapShareMenu(art, R.id.lly_art_menu_share);
        assertTrue(shadowOf(art).getNextStartedActivity().getComponent().getClassName().startsWith(SUB_PAGE));
        tapShareMenu(art, R.id.lly_art_menu_download);
        assertTrue(shadowOf(art).getNextStartedActivity().getComponent().getClassName().startsWith(SUB_PAGE));
        art.findViewById(R.id.edit_img_edit).performClick();
        assertTrue(shadowOf(art).getNextStartedActivity().getComponent().getClassName().startsWith(SUB_PAGE));
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void originalRestoresThePhotoAndWhatSaveWrites() throws InterruptedException {
        EditActivity art = open(false);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Tile 2 is applied first so the return to Original has a styled result to undo.
        tapTile(art, 2);

        tapTile(art, 0);

        // processedBitmap is again the same object as theBitmap, and download now saves directly
        // with no page started.
        assertSame(art.theBitmap, EditActivity.processedBitmap);
        assertEquals(View.GONE, art.findViewById(R.id.lly_prep).getVisibility());
        assertEquals(art.newBitmap(art.theBitmap).getWidth(), shown((ImageView) art.findViewById(R.id.edit_img)).getWidth());
        tapShareMenu(art, R.id.lly_art_menu_download);
        assertNull(shadowOf(art).getNextStartedActivity());
        assertEquals(art.getString(R.string.image_saved), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void saveAsksForStorageFirstThenWritesTheResultAndSaysSaved() throws Exception {
        EditActivity art = open(true);
        tapTile(art, 3);

        // Without the storage permission, the first download only requests WRITE_EXTERNAL_STORAGE
        // and shows no toast.
        tapShareMenu(art, R.id.lly_art_menu_download);
        assertEquals(Arrays.asList(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                Arrays.asList(shadowOf(art).getLastRequestedPermission().requestedPermissions));
        assertNull(ShadowToast.getLatestToast());

        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // After the grant, the same tap saves the file.
        tapShareMenu(art, R.id.lly_art_menu_download);

        assertEquals(art.getString(R.string.image_saved), ShadowToast.getTextOfLatestToast());
        // The saved file goes to DCIM/HPhotoEditor and must be the only file there, at the
        // result's full size.
        File album = new File(Environment.getExternalStorageDirectory() + "/DCIM", "HPhotoEditor");
        File[] saved = album.listFiles();
        assertEquals(1, saved.length);
        Bitmap written;
        try (FileInputStream in = new FileInputStream(saved[0])) {
            written = BitmapFactory.decodeStream(in);
        }
        assertEquals(EditActivity.processedBitmap.getWidth(), written.getWidth());
        assertEquals(EditActivity.processedBitmap.getHeight(), written.getHeight());
        // The saved file must also appear as exactly one media store row whose DATA column is its
        // path.
        try (Cursor row = app.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null,
                MediaStore.Images.Media.DATA + "=?", new String[]{saved[0].getAbsolutePath()}, null)) {
            assertEquals(1, row.getCount());
        }
    }

    @Test
    public void shareWritesTheResultAndOffersIt() throws Exception {
        EditActivity art = open(true);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);

        // With no style applied, share wraps an ACTION_SEND in a chooser. Its stream Uri must open
        // through the content resolver.
        tapShareMenu(art, R.id.lly_art_menu_share);

        Intent chooser = shadowOf(art).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        Bitmap sent;
        try (InputStream in = art.getContentResolver().openInputStream(stream)) {
            sent = BitmapFactory.decodeStream(in);
        }
        assertEquals(EditActivity.processedBitmap.getWidth(), sent.getWidth());
        // Sharing shows no toast.
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void editOpensTheImageEditorOnAFreeStyle() throws InterruptedException {
        EditActivity art = open(false);
        // Tile 1 is free, so edit opens the image editor instead of the subscription page.
        tapTile(art, 1);

        art.findViewById(R.id.edit_img_edit).performClick();

        assertEquals(ImageEditActivity.class.getName(),
                shadowOf(art).getNextStartedActivity().getComponent().getClassName());
    }
}
