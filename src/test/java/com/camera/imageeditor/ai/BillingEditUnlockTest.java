/*
 * Opens the art screen with the first-time subscription dialog due. It checks that the dialog's
 * "unlock all" and the screen's unlock bar both start the purchase for the stored page type and
 * country.
 */
package com.camera.imageeditor.ai;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;

import com.camera.photo.editor.grid.collage.beauty.R;
import com.camera.photo.utils.AppConfiguration;
import com.camera.photo.utils.GlobalContent;
import com.camera.photo.view.MyApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandIns;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The art screen's unlock bar and its dialog's "unlock all" start the subscription Utils.toSubPrice
 * names for the stored page type and country (type 2 in ca: the 39.99 year).
 */
@RunWith(RobolectricTestRunner.class)
public class BillingEditUnlockTest {

    @Before
    public void setUp() {
        StandIns.install();
        Context app = RuntimeEnvironment.getApplication();
        AppConfiguration.putCountry(app, "ca");
        AppConfiguration.putSubPageType(app, "2");
        // isFirst_a true makes the screen show its subscription dialog, which holds tv_unlock_all.
        MyApp.isFirst_a = true;
    }

    private static String subscribed(Activity activity) {
        // getNextStartedActivityForResult takes the oldest unread started intent, so the second
        // call reads the purchase started by the second click.
        return shadowOf(activity).getNextStartedActivityForResult().intent.getStringExtra("productId");
    }

    @Test
    public void unlockAllAndUnlockBarSubscribeToPageTypeSku() {
        Activity edit = Robolectric.buildActivity(EditActivity.class).setup().get();
        // The main looper is idled so the dialog and the billing setup are in place before the
        // clicks.
        shadowOf(Looper.getMainLooper()).idle();
        edit.findViewById(R.id.tv_unlock_all).performClick();
        assertEquals(GlobalContent.SUB_ID_39_YEAR_CA, subscribed(edit));
        edit.findViewById(R.id.lly_unlock).performClick();
        assertEquals(GlobalContent.SUB_ID_39_YEAR_CA, subscribed(edit));
    }
}
