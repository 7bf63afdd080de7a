/*
 * Checks where each entry on the MoreActivity tools screen leads, for a user without a
 * subscription and for a subscriber. Taps go through MainActivityTest.tap, which answers the class
 * name of the activity the tap started, or null when nothing started. Each test builds its own
 * MoreActivity after setUp. The subscription status stored before setupActivity therefore decides
 * how the screen behaves.
 */
package com.camera.photo.view.activities;

import com.camera.photo.editor.grid.collage.beauty.R;
import com.camera.photo.utils.AppConfiguration;
import com.camera.photo.utils.ButtonUtils;
import com.camera.photo.view.activities.subActivities.SubActivityStyle8;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.StandIns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MoreActivityTest {
    private MoreActivity more;

    @Before
    public void setUp() {
        StandIns.install();
        ButtonUtils.isFastDoubleClick(0);
    }

    private String tap(int id) {
        // Looks up the view on the activity held in more and passes both to MainActivityTest.tap.
        // The test must assign more first, or findViewById is called on null.
        return MainActivityTest.tap(more, more.findViewById(id));
    }

    @Test
    public void toolsSendNonSubscribersToTheSubscriptionPageAndCloseLeaves() {
        more = Robolectric.setupActivity(MoreActivity.class);
        // Without a stored subscription, every tool except cutout leads to SubActivityStyle8, and
        // cutout opens CutoutActivity directly.
        assertEquals(SubActivityStyle8.class.getName(), tap(R.id.lly_tools_beauty));
        assertEquals(SubActivityStyle8.class.getName(), tap(R.id.lly_tools_adjust));
        assertEquals(CutoutActivity.class.getName(), tap(R.id.lly_tools_cutout));
        assertEquals(SubActivityStyle8.class.getName(), tap(R.id.lly_tools_face_swap));
        assertEquals(SubActivityStyle8.class.getName(), tap(R.id.lly_tools_star_face));
        assertEquals(SubActivityStyle8.class.getName(), tap(R.id.lly_tools_video_maker));
        tap(R.id.iv_tools_close);
        assertTrue(more.isFinishing());
    }

    @Test
    public void comingToolsTellSubscribersTheyAreComing() {
        // The status is stored before the activity is built, so the screen starts as a subscriber
        // sees it.
        AppConfiguration.putSubStatus(RuntimeEnvironment.getApplication(), true);
        more = Robolectric.setupActivity(MoreActivity.class);
        // For a subscriber, face swap starts nothing, so tap answers null, and a coming toast is
        // shown instead.
        assertNull(tap(R.id.lly_tools_face_swap));
        assertEquals(more.getString(R.string.coming), ShadowToast.getTextOfLatestToast());
    }
}
