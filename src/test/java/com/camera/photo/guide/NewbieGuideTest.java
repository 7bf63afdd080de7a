/*
 * Checks the newbie guide overlay under Robolectric. On EditActivity the guide appears on first
 * launch and is removed by its got-it view or by a tap over the photo picker, and it does not come
 * back on a later launch in the same test. With a plain Activity, a label shown once is not shown
 * again by a new Controller, while guides built with alwaysShow add a layer every time. Each test
 * starts with StandIns.install(), and within a test the order of launches matters because the
 * first launch is remembered.
 */
package com.camera.photo.guide;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.camera.imageeditor.ai.EditActivity;
import com.camera.photo.editor.grid.collage.beauty.R;
import com.camera.photo.guide.core.Controller;
import com.camera.photo.guide.model.GuidePage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.StandIns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class NewbieGuideTest {

    @Before
    public void setUp() {
        StandIns.install();
    }

    @Test
    public void artShowsGuideOnlyTheFirstTimeAndGotItRemovesIt() {
        EditActivity art = Robolectric.buildActivity(EditActivity.class).setup().get();
        View got = art.findViewById(R.id.iv_got);
        assertNotNull(got);

        got.performClick();
        assertNull(art.findViewById(R.id.iv_got));

        EditActivity again = Robolectric.buildActivity(EditActivity.class).setup().get();
        assertNull(again.findViewById(R.id.iv_got));
    }

    @Test
    public void tapOnPhotoPickerRemovesGuideButTapElsewhereDoesNot() {
        EditActivity art = Robolectric.buildActivity(EditActivity.class).setup().get();
        ViewGroup content = (ViewGroup) art.findViewById(android.R.id.content);
        // The overlay is taken to be the last child of the content frame, because the guide layer
        // is added above the activity's own layout.
        View overlay = content.getChildAt(content.getChildCount() - 1);
        View picker = art.findViewById(R.id.edit_img_picker);
        int[] overlayAt = new int[2];
        int[] pickerAt = new int[2];
        overlay.getLocationInWindow(overlayAt);
        picker.getLocationInWindow(pickerAt);

        // A tap one pixel in from the overlay's bottom-left corner is outside the picker, so the
        // guide must stay.
        tap(overlay, 1, overlay.getHeight() - 1);
        assertNotNull(art.findViewById(R.id.iv_got));

        // This maps the picker's window position into overlay coordinates and taps its centre. For
        // example, a picker at (100,300) that is 200x100, under an overlay at (0,80), is tapped at
        // (200,270).
        tap(overlay, pickerAt[0] - overlayAt[0] + picker.getWidth() / 2f, pickerAt[1] - overlayAt[1] + picker.getHeight() / 2f);
        assertNull(art.findViewById(R.id.iv_got));
    }

    @Test
    public void showOnceLabelIsNotShownAgainEvenByANewController() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        Controller first = guide(activity, "once", false);
        first.show();
        // A bare Activity has no content view, so the count covers guide layers only: 1 after show
        // and 0 after remove.
        assertEquals(1, content.getChildCount());
        first.remove();
        assertEquals(0, content.getChildCount());
        // A new Controller with the same label and alwaysShow false finds the label already shown
        // and adds nothing.
        guide(activity, "once", false).show();
        assertEquals(0, content.getChildCount());

        // With alwaysShow true the shown record is ignored, so two shows add two layers.
        guide(activity, "always", true).show();
        guide(activity, "always", true).show();
        assertEquals(2, content.getChildCount());
    }

    private static Controller guide(Activity activity, String label, boolean alwaysShow) {
        return NewbieGuide.with(activity).setLabel(label).alwaysShow(alwaysShow)
                .addGuidePage(GuidePage.newInstance().setLayoutRes(R.layout.view_guide_simple)).build();
    }

    /**
     * The DOWN and UP events are 50 ms apart at the same point and go straight to the given view,
     * not through the window.
     */
    private static void tap(View view, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }
}
