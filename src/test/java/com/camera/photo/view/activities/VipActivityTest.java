/*
 * Opens VipActivity and checks that it stays open until its close view is clicked, and that the
 * click finishes it.
 */
package com.camera.photo.view.activities;

import com.camera.photo.editor.grid.collage.beauty.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.StandIns;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class VipActivityTest {

    @Before
    public void setUp() {
        StandIns.install();
    }

    @Test
    public void showsAndCloses() {
        VipActivity vip = Robolectric.setupActivity(VipActivity.class);
        assertFalse(vip.isFinishing());
        // performClick runs the click listener synchronously, so isFinishing can be checked
        // straight after.
        vip.findViewById(R.id.vip_close).performClick();
        assertTrue(vip.isFinishing());
    }
}
