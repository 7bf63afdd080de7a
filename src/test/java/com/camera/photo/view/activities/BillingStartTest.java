/*
 * Checks what the billing answer at start does to the stored subscription status. Each test stores
 * a country, builds SplashActivity or MainActivity, then idles the main looper so the answer is
 * applied. For us and ca both the stored status and MyApp.isSubUser become false. For de the
 * stored status stays true even though billing is initialised.
 */
package com.camera.photo.view.activities;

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
        // MyApp.isSubUser is a static flag that outlives a test, so it is set to true here to show
        // that start clears it.
        MyApp.isSubUser = true;
    }

    private BaseActivity start(Class<? extends BaseActivity> screen, String country) {
        // The country is stored before the activity is built, because the start-up check reads it.
        AppConfiguration.putCountry(app, country);
        BaseActivity activity = Robolectric.buildActivity(screen).setup().get();
        // Idling runs the work posted during start, so the billing result is stored before the
        // asserts run.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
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
        BaseActivity main = start(MainActivity.class, "de");
        // Billing is still initialised for de, so the status survives only because the answer is
        // not written.
        assertTrue(main.getBillingProcess().isInitialized());
        assertTrue(AppConfiguration.getSubStatus(app));
    }
}
