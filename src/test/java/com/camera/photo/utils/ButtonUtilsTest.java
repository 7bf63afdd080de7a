/*
 * Tests ButtonUtils.isFastDoubleClick, which returns true only for a repeat of the same view id
 * soon after its last tap. A different id, or a gap of 1000 ms, counts as a new tap.
 */
package com.camera.photo.utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

import standin.StandIns;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ButtonUtilsTest {

    @Before
    public void setUp() {
        StandIns.install();
        // A call with id 0 replaces whatever id an earlier test left, so the first tap of 1 below
        // is not a repeat.
        ButtonUtils.isFastDoubleClick(0);
    }

    @Test
    public void aSecondTapOfTheSameViewWithinASecondIsIgnored() {
        assertFalse(ButtonUtils.isFastDoubleClick(1));
        ShadowSystemClock.advanceBy(Duration.ofMillis(500));
        assertTrue(ButtonUtils.isFastDoubleClick(1));
        assertFalse(ButtonUtils.isFastDoubleClick(2));
        // At 1000 ms after the last tap of 2, the next tap of 2 is no longer treated as fast.
        ShadowSystemClock.advanceBy(Duration.ofMillis(1000));
        assertFalse(ButtonUtils.isFastDoubleClick(2));
    }
}
