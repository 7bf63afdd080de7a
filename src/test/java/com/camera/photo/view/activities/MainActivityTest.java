/*
 * Exercises MainActivity's home screen: the banner moves forward after five seconds and stops once
 * home is destroyed, each entry opens a given screen for a non-subscriber, the menu popup offers
 * privacy, terms and feedback mail, and back leaves only on a second press. setUp clears the
 * double-tap guard, builds home and idles the looper. tap() moves the clock a second before each
 * click and returns the started activity's class. pressBack sends a key down and up pair.
 */
package com.camera.photo.view.activities;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.PopupWindow;

import com.camera.imageeditor.ai.EditActivity;
import com.camera.photo.editor.grid.collage.beauty.R;
import com.camera.photo.utils.ButtonUtils;
import com.camera.photo.utils.Utils;
import com.camera.photo.view.activities.subActivities.SubActivityStyle8;
import com.camera.photocollage.activity.CollageActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.TimeUnit;

import standin.StandIns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private MainActivity main;

    @Before
    public void setUp() {
        StandIns.install();
        // Forget the last tap of an earlier test.
        ButtonUtils.isFastDoubleClick(0);
        main = Robolectric.setupActivity(MainActivity.class);
        // Idling runs the work home posts during start before each test begins.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the view a second after the last tap and gives the screen it opened. */
    static String tap(android.app.Activity activity, View view) {
        // One second keeps each tap outside ButtonUtils' window, since a gap of 1000 ms is not
        // treated as a fast double tap.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        view.performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        // Returns null when the click started no activity, as when it only opens the menu popup.
        return next == null ? null : next.getComponent().getClassName();
    }

    private String tap(View view) {
        return tap(main, view);
    }

    private String tap(int id) {
        return tap(main.findViewById(id));
    }

    /**
     * Static, like tap(), so that other tests in this package can use it.
     */
    static void pressBack(android.app.Activity activity) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void homeShowsBannersAndSendsNonSubscribersToTheSubscriptionPage() {
        assertEquals(View.VISIBLE, main.findViewById(R.id.iv_main_vip).getVisibility());
        ViewPager pager = main.findViewById(R.id.vp_main);
        assertEquals(0, pager.getCurrentItem());
        // Five seconds of looper time turn the banner from page 0 to page 1.
        shadowOf(Looper.getMainLooper()).idleFor(5, TimeUnit.SECONDS);
        assertEquals(1, pager.getCurrentItem());

        // Collage, art, more and banners 0 and 1 open their own screens. Camera, edit, banners 2
        // and 3 and the vip icon all lead to SubActivityStyle8.
        assertEquals(CollageActivity.class.getName(), tap(R.id.cv_collage));
        assertEquals(EditActivity.class.getName(), tap(R.id.cv_art));
        assertEquals(MoreActivity.class.getName(), tap(R.id.cv_more));
        assertEquals(CutoutActivity.class.getName(), tap(main.generateView(0)));
        assertEquals(CollageActivity.class.getName(), tap(main.generateView(1)));
        assertEquals(SubActivityStyle8.class.getName(), tap(R.id.iv_main_cam));
        assertEquals(SubActivityStyle8.class.getName(), tap(R.id.cv_edit));
        assertEquals(SubActivityStyle8.class.getName(), tap(main.generateView(2)));
        assertEquals(SubActivityStyle8.class.getName(), tap(main.generateView(3)));
        assertEquals(SubActivityStyle8.class.getName(), tap(R.id.iv_main_vip));
    }

    @Test
    public void bannersStopTurningOnceHomeIsGone() {
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        ViewPager pager = home.get().findViewById(R.id.vp_main);
        // After destroy, the same five seconds leave the pager on page 0.
        home.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(5, TimeUnit.SECONDS);
        assertEquals(0, pager.getCurrentItem());
    }

    @Test
    public void menuOpensPrivacyTermsAndFeedbackMail() {
        // The menu is a PopupWindow rather than an activity, so the popup is read from the
        // application shadow.
        tap(R.id.iv_main_menu);
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        menu.getContentView().findViewById(R.id.lly_main_menu_privacy).performClick();
        Intent web = shadowOf(main).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        // The page URL is passed in the intent_url extra.
        assertEquals(main.getString(R.string.privacy_url), web.getStringExtra("intent_url"));

        // The menu is opened again for each item, and the latest popup is used.
        tap(R.id.iv_main_menu);
        menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        menu.getContentView().findViewById(R.id.lly_main_menu_terms).performClick();
        assertEquals(main.getString(R.string.terms_url), shadowOf(main).getNextStartedActivity().getStringExtra("intent_url"));

        tap(R.id.iv_main_menu);
        menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        menu.getContentView().findViewById(R.id.lly_main_menu_feedback).performClick();
        Intent mail = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:" + main.getString(R.string.feedback_mailto), mail.getDataString());
        // The mail subject must include the app's version name.
        assertTrue(mail.getStringExtra(Intent.EXTRA_SUBJECT).contains(Utils.getVersionName(main)));
    }

    @Test
    public void backLeavesOnlyWhenPressedAgainWithinTwoSeconds() {
        pressBack(main);
        assertEquals(main.getString(R.string.text_exit), ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());

        // Three seconds after the first press is outside the two-second window, so this press
        // again only shows the toast.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(3));
        pressBack(main);
        assertFalse(main.isFinishing());

        // This press comes one second after the previous one, inside two seconds, so home
        // finishes.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        pressBack(main);
        assertTrue(main.isFinishing());
    }
}
