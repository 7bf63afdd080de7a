package com.camera.photo.view.activities;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;

import com.camera.photo.utils.AppConfiguration;
import com.camera.photo.view.MyApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandIns;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * At start the store's answer (the stand-in store owns nothing) replaces the stored subscription
 * status for ca and us; other countries keep theirs.
 */
@RunWith(RobolectricTestRunner.class)
public class BillingStartTest {
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        StandIns.install();
        // A status left from before, which the store's answer must replace.
        AppConfiguration.putSubStatus(app, true);
        MyApp.isSubUser = true;
    }

    private void start(Class<? extends Activity> screen, String country) {
        AppConfiguration.putCountry(app, country);
        Robolectric.buildActivity(screen).setup();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void splashStoresStoreAnswerForUs() {
        start(SplashActivity.class, "us");
        assertFalse(AppConfiguration.getSubStatus(app));
        assertFalse(MyApp.isSubUser);
    }

    @Test
    public void mainStoresStoreAnswerForCa() {
        start(MainActivity.class, "ca");
        assertFalse(AppConfiguration.getSubStatus(app));
        assertFalse(MyApp.isSubUser);
    }

    @Test
    public void otherCountryKeepsStoredStatus() {
        start(MainActivity.class, "de");
        assertTrue(AppConfiguration.getSubStatus(app));
    }
}
