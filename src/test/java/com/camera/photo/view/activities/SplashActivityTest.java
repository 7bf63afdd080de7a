/*
 * Runs SplashActivity against a payconfig server whose answers come from a temporary properties
 * file, named by the system property standin.payconfig, and checks what the splash stores and what
 * it opens. serverAnswers writes the answers, simCountry sets the SIM country through
 * Robolectric's TelephonyManager shadow, and nextStarted advances the main looper until a start
 * shows up. tearDown clears the property and deletes the file, so each test starts from its own
 * answers. The tests cover the stored country and page type, a single start of MainActivity,
 * leaving early, and the fallbacks when the server gives no country.
 */
package com.camera.photo.view.activities;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.camera.photo.utils.AppConfiguration;
import com.camera.photocollage.activity.EditorTests;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import standin.StandIns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Holds the current test's settings file. It stays null until serverAnswers runs, so tearDown
     * deletes only a file this test made.
     */
    private File settings;

    @Before
    public void setUp() {
        StandIns.install();
    }

    @After
    public void tearDown() {
        System.clearProperty("standin.payconfig");
        if (settings != null) {
            settings.delete();
        }
    }

    /** Gives the stand-in payconfig server these settings. */
    private void serverAnswers(String properties) throws Exception {
        // The file is written in full before the property points at it, so the path in the
        // property never names a half-written file.
        settings = File.createTempFile("payconfig", ".properties");
        Files.write(settings.toPath(), properties.getBytes(StandardCharsets.UTF_8));
        System.setProperty("standin.payconfig", settings.getPath());
    }

    private void simCountry(String iso) {
        // Sets the ISO code the shadowed TelephonyManager reports as the SIM country; an empty
        // string means no SIM country.
        shadowOf(app.getSystemService(TelephonyManager.class)).setSimCountryIso(iso);
    }

    /** Runs the main thread's tasks until the stand-in server's page type has been stored. */
    private void awaitSubPageType(String type) throws Exception {
        EditorTests.waitUntil(() -> type.equals(AppConfiguration.getSubPageType(app)));
    }

    /** Runs the main looper in 100 ms steps (20 s at most) until the activity starts another. */
    static Intent nextStarted(Activity activity) throws InterruptedException {
        // 200 rounds of 100 ms of looper time make the 20 s limit. The real 20 ms sleep gives
        // background threads wall-clock time between looper steps.
        for (int i = 0; i < 200; i++) {
            // The check comes before any idling, so an activity already started during setup is
            // found in the first round without advancing time.
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
        }
        // Null means 20 s of looper time passed with nothing started.
        return null;
    }

    @Test
    public void launchStoresCountryAndPageTypeThenOpensHomeOnce() throws Exception {
        // The server answers country ca and page type 3 under the key type.<package>.ca; for a
        // package named p, the key reads type.p.ca.
        serverAnswers("country=ca\ntype." + app.getPackageName() + ".ca=3\n");
        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);

        Intent next = nextStarted(splash);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        assertEquals("ca", AppConfiguration.getCountry(app));
        // The page type can arrive after MainActivity was already started, hence this separate
        // wait.
        awaitSubPageType("3");
        assertEquals("3", AppConfiguration.getSubPageType(app));

        // A further 60 s of looper time must start nothing more, showing the home screen is opened
        // only once.
        shadowOf(Looper.getMainLooper()).idleFor(60, TimeUnit.SECONDS);
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void leavingBeforeTheHomeScreenOpensKeepsItClosed() throws Exception {
        serverAnswers("country=ca\ntype." + app.getPackageName() + ".ca=3\n");
        // A controller is kept instead of the activity so the test can drive pause, stop and
        // destroy itself.
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        // The sub type comes after the 1 s step to the home screen has been set.
        awaitSubPageType("3");
        // The splash is torn down while its step to the home screen is still pending on the
        // looper.
        splash.pause().stop().destroy();

        shadowOf(Looper.getMainLooper()).idleFor(60, TimeUnit.SECONDS);
        // After 60 s of looper time the destroyed splash must still have started nothing.
        assertNull(shadowOf(splash.get()).getNextStartedActivity());
    }

    @Test
    public void withoutCountryFromServerTheSimCountryIsStored() throws Exception {
        // An empty country value counts as no country from the server, so the SIM's gb is stored
        // instead.
        serverAnswers("country=\n");
        simCountry("gb");
        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);

        assertEquals(MainActivity.class.getName(), nextStarted(splash).getComponent().getClassName());
        assertEquals("gb", AppConfiguration.getCountry(app));
    }

    @Test
    public void withoutServerAndSimCountryTheStoredCountryStays() throws Exception {
        serverAnswers("country=\n");
        // With both the server's and the SIM's country empty, the ca stored beforehand must
        // survive the launch.
        simCountry("");
        AppConfiguration.putCountry(app, "ca");
        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);

        assertEquals(MainActivity.class.getName(), nextStarted(splash).getComponent().getClassName());
        assertEquals("ca", AppConfiguration.getCountry(app));
    }
}
