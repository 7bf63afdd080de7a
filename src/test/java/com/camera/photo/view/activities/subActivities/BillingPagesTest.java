/*
 * Runs the same four checks on every subscription page listed in pages(), with the parameterized
 * runner building one test instance per row. Each row gives the page class, the view showing its
 * price, the expected price string, the us and ca SKUs of the preselected plan, and, on two-plan
 * pages, those of the top plan. setUp resets the static subscriber flag and sets the country to
 * us. open() builds the page and runs its pending main-thread work. subscribeAndCancel clicks a
 * button, takes the purchase intent started for result, cancels it and answers its productId.
 */
package com.camera.photo.view.activities.subActivities;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.camera.photo.editor.grid.collage.beauty.R;
import com.camera.photo.utils.AppConfiguration;
import com.camera.photo.view.MyApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;
import java.util.Collection;
import java.util.concurrent.TimeUnit;

import standin.StandIns;

import static com.camera.photo.utils.GlobalContent.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Each subscription page: its price text, strip and shaking button, the SKU it subscribes to per
 * country (the stand-in store answers unpaid), its terms and privacy dialogs and its retention dialog.
 */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class BillingPagesTest {

    /**
     * The name pattern {0} labels each run with its page class, so a failure names the page.
     */
    @ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
    public static Collection<Object[]> pages() {
        // page, price view, its text, {us, ca} SKU of the preselected plan, {us, ca} SKU of the top plan (two-plan pages)
        return Arrays.asList(new Object[][]{
                {SubActivitySingle.class, R.id.tv_price, R.string.sub_9_week, sku(SUB_ID_9_WEEK_US, SUB_ID_9_WEEK_CA), null},
                {SubActivityStyle1.class, R.id.tv_price, R.string.sub_9_week, sku(SUB_ID_9_WEEK_US, SUB_ID_9_WEEK_CA), null},
                {SubActivityStyle2.class, R.id.tv_price, R.string.sub_39_year, sku(SUB_ID_39_YEAR_US, SUB_ID_39_YEAR_CA), null},
                {SubActivityStyle3.class, R.id.tv_price, R.string.sub_59_year, sku(SUB_ID_59_YEAR_US, SUB_ID_59_YEAR_CA), null},
                {SubActivityStyle4.class, R.id.tv_price, R.string.sub_79_year, sku(SUB_ID_79_YEAR_US, SUB_ID_79_YEAR_CA), null},
                {SubActivityStyle5.class, R.id.tv_price, R.string.sub_99_year, sku(SUB_ID_99_YEAR_US, SUB_ID_99_YEAR_CA), null},
                {SubActivityStyle6.class, R.id.tv_radio_bottom_price, R.string.sub_59_year, sku(SUB_ID_59_YEAR_US, SUB_ID_59_YEAR_CA), sku(SUB_ID_9_WEEK_US, SUB_ID_9_WEEK_CA)},
                {SubActivityStyle7.class, R.id.tv_radio_bottom_price, R.string.sub_79_year, sku(SUB_ID_79_YEAR_US, SUB_ID_79_YEAR_CA), sku(SUB_ID_9_WEEK_US, SUB_ID_9_WEEK_CA)},
                {SubActivityStyle8.class, R.id.tv_radio_bottom_price, R.string.sub_59_year, sku(SUB_ID_59_YEAR_US, SUB_ID_59_YEAR_CA), sku(SUB_ID_12_MOUNTH_US, SUB_ID_12_MOUNTH_CA)},
                {SubActivityStyle9.class, R.id.tv_radio_bottom_price, R.string.sub_79_year, sku(SUB_ID_79_YEAR_US, SUB_ID_79_YEAR_CA), sku(SUB_ID_19_MOUNTH_US, SUB_ID_19_MOUNTH_CA)},
                {SubActivityDouble.class, R.id.tv_radio_bottom_price, R.string.sub_79_year, sku(SUB_ID_79_YEAR_US, SUB_ID_79_YEAR_CA), sku(SUB_ID_19_MOUNTH_US, SUB_ID_19_MOUNTH_CA)},
                {SubActivityStyleGlobal.class, R.id.tv_price, R.string.sub_9_quarter, sku(SUB_ID_9_QUARTER_GlOBAL, SUB_ID_9_QUARTER_GlOBAL), null},
        });
    }

    /**
     * Index 0 holds the SKU used for us and for any other country that isn't ca, and index 1 holds
     * the one for ca. The global row repeats one SKU in both places.
     */
    private static String[] sku(String us, String ca) {
        return new String[]{us, ca};
    }

    private final Class<? extends Activity> page;
    private final int priceView;
    private final int priceText;
    private final String[] preselectedSku;
    /**
     * Null on single-plan pages, which makes the SKU test skip the top radio.
     */
    private final String[] topSku;

    public BillingPagesTest(Class<? extends Activity> page, int priceView, int priceText, String[] preselectedSku, String[] topSku) {
        this.page = page;
        this.priceView = priceView;
        this.priceText = priceText;
        this.preselectedSku = preselectedSku;
        this.topSku = topSku;
    }

    @Before
    public void setUp() {
        StandIns.install();
        // MyApp.isSubUser is static and would carry over between tests. Country us makes index 0
        // of each SKU pair the expected one unless a test changes it.
        MyApp.isSubUser = false;
        AppConfiguration.putCountry(RuntimeEnvironment.getApplication(), "us");
    }

    private Activity open() {
        Activity activity = Robolectric.buildActivity(page).setup().get();
        // Idling runs the tasks the page posted while it was created, so checks see the page in
        // its settled state.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Clicks the subscribe button; answers the SKU the store's purchase screen was opened for, after the user cancels it. */
    private String subscribeAndCancel(Activity activity, int button) {
        activity.findViewById(button).performClick();
        // Robolectric removes the entry it returns, so a second call for the top plan sees only
        // the next purchase.
        ShadowActivity.IntentForResult purchase = shadowOf(activity).getNextStartedActivityForResult();
        assertNotNull("no purchase screen opened", purchase);
        // A cancelled result leaves the purchase unpaid, which the SKU test then checks.
        shadowOf(activity).receiveResult(purchase.intent, Activity.RESULT_CANCELED, null);
        // The purchase screen is identified by its productId extra, which is the SKU compared by
        // the callers.
        return purchase.intent.getStringExtra("productId");
    }

    @Test
    public void showsPriceForAttributionScrollsStripAndShakesButton() {
        // A fresh page is opened for each attribution value, because the flag is stored before
        // open().
        for (boolean attribution : new boolean[]{true, false}) {
            AppConfiguration.putAttribution(RuntimeEnvironment.getApplication(), attribution);
            Activity activity = open();
            TextView price = activity.findViewById(priceView);
            // With attribution set, the price view is hidden; without it, the price view shows the
            // row's price text.
            assertEquals(attribution ? View.GONE : View.VISIBLE, price.getVisibility());
            if (!attribution) {
                assertEquals(activity.getString(priceText), price.getText().toString());
                RecyclerView strip = activity.findViewById(R.id.ry_sub_main);
                View button = activity.findViewById(R.id.lly_sub_man_button);
                int offset = strip.computeHorizontalScrollOffset();
                // 1.1 s of looper time must start an animation on the button and move the strip
                // past the offset read just before.
                shadowOf(Looper.getMainLooper()).idleFor(1100, TimeUnit.MILLISECONDS);
                assertFalse(shadowOf(button).getAnimations().isEmpty());
                assertTrue(strip.computeHorizontalScrollOffset() > offset);
            }
        }
    }

    @Test
    public void subscribesToItsSkuPerCountryAndStaysLockedUnpaid() {
        for (String country : new String[]{"us", "ca", "de"}) {
            AppConfiguration.putCountry(RuntimeEnvironment.getApplication(), country);
            // Only ca maps to index 1. For example, both us and de expect preselectedSku[0].
            int region = "ca".equals(country) ? 1 : 0;
            Activity activity = open();
            // The country is the assertion message, so a failure names the pass it came from.
            assertEquals(country, preselectedSku[region], subscribeAndCancel(activity, R.id.lly_sub_man_button));
            if (topSku != null) {
                // Choosing the top radio makes the same subscribe button buy the top plan.
                activity.findViewById(R.id.lly_radio_top).performClick();
                assertEquals(country, topSku[region], subscribeAndCancel(activity, R.id.lly_sub_man_button));
            }
            // After cancelled purchases the page must stay open, and neither the stored status nor
            // MyApp.isSubUser may turn true.
            assertFalse(activity.isFinishing());
            assertFalse(AppConfiguration.getSubStatus(activity));
            assertFalse(MyApp.isSubUser);
        }
    }

    @Test
    public void opensTermsAndPrivacy() {
        Activity activity = open();
        // Each pair holds a link's view id and the string resource of the URL its dialog must
        // load.
        int[][] links = {{R.id.tv_sub_terms, R.string.terms_url}, {R.id.tv_sub_privacy, R.string.privacy_url}};
        for (int[] link : links) {
            activity.findViewById(link[0]).performClick();
            // The latest dialog is the one just opened by this link, so each pass checks its own
            // dialog.
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertTrue(dialog.isShowing());
            WebView web = dialog.findViewById(R.id.wv_web);
            assertEquals(activity.getString(link[1]), shadowOf(web).getLastLoadedUrl());
            dialog.findViewById(R.id.iv_close).performClick();
            assertFalse(dialog.isShowing());
        }
    }

    @Test
    public void backShowsRetentionDialogWhoseCloseLeaves() {
        Activity activity = open();
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // The first back press shows the retention dialog instead of leaving the page.
        activity.dispatchKeyEvent(back);
        // The dialog's own button subscribes too, then the dialog goes and the page stays.
        assertEquals(preselectedSku[0], subscribeAndCancel(activity, R.id.lly_sub_dialog));
        assertFalse(activity.isFinishing());
        // A second back press shows the dialog again, and its close view then finishes the page.
        activity.dispatchKeyEvent(back);
        activity.findViewById(R.id.ic_sub_dialog_close).performClick();
        assertTrue(activity.isFinishing());
    }
}
