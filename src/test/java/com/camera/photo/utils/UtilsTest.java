/*
 * Checks that Utils.toSubPageByCountry picks the subscription page from the country code and the
 * stored page type. page() stores the type, makes the call and returns the class of the activity
 * that was started. For us and CA, types 1 to 9 open SubActivityStyle1 to SubActivityStyle9. For
 * gb the global page opens even when a numbered type is stored.
 */
package com.camera.photo.utils;

import android.app.Activity;

import com.camera.photo.view.activities.subActivities.SubActivityStyle1;
import com.camera.photo.view.activities.subActivities.SubActivityStyle2;
import com.camera.photo.view.activities.subActivities.SubActivityStyle3;
import com.camera.photo.view.activities.subActivities.SubActivityStyle4;
import com.camera.photo.view.activities.subActivities.SubActivityStyle5;
import com.camera.photo.view.activities.subActivities.SubActivityStyle6;
import com.camera.photo.view.activities.subActivities.SubActivityStyle7;
import com.camera.photo.view.activities.subActivities.SubActivityStyle8;
import com.camera.photo.view.activities.subActivities.SubActivityStyle9;
import com.camera.photo.view.activities.subActivities.SubActivityStyleGlobal;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.StandIns;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {
    private Activity activity;

    @Before
    public void setUp() {
        StandIns.install();
        activity = Robolectric.setupActivity(Activity.class);
    }

    @Test
    public void usAndCaReachTheStyleOfTheirPageTypeOthersTheGlobalPage() {
        Class<?>[] styles = {SubActivityStyle1.class, SubActivityStyle2.class, SubActivityStyle3.class,
                SubActivityStyle4.class, SubActivityStyle5.class, SubActivityStyle6.class,
                SubActivityStyle7.class, SubActivityStyle8.class, SubActivityStyle9.class};
        // For example, type 3 expects styles[2], SubActivityStyle3. Both the lower-case us and the
        // upper-case CA must reach it.
        for (int type = 1; type <= 9; type++) {
            assertEquals(styles[type - 1].getName(), page("us", String.valueOf(type)));
            assertEquals(styles[type - 1].getName(), page("CA", String.valueOf(type)));
        }
        // Type -1 has no style of its own and leads to SubActivityStyle8 for us.
        assertEquals(SubActivityStyle8.class.getName(), page("us", "-1"));
        assertEquals(SubActivityStyleGlobal.class.getName(), page("gb", "3"));
    }

    private String page(String country, String type) {
        AppConfiguration.putSubPageType(activity, type);
        Utils.toSubPageByCountry(activity, country);
        // getNextStartedActivity removes the intent it returns, so each call reads only the start
        // its own page() call caused.
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }
}
