package com.camera.billing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.camera.photo.editor.grid.collage.beauty.R;
import com.camera.photo.utils.AppConfiguration;
import com.camera.photo.utils.GlobalContent;
import com.camera.photo.view.MyApp;
import com.camera.photo.view.activities.BaseActivity;
import com.camera.photo.view.activities.SplashActivity;
import com.camera.photo.view.activities.subActivities.SubActivityStyle1;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import standin.PlayStoreService;
import standin.StandIns;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/**
 * A purchase counts only when its signature verifies against the licence key; the placeholder key
 * verifies nothing, so a purchase the store reports unlocks nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class BillingSignatureTest {
    private static final String PURCHASE = "{\"productId\":\"" + GlobalContent.SUB_ID_9_WEEK_US
            + "\",\"purchaseState\":0,\"purchaseToken\":\"token\"}";
    private static final String SIGNATURE = "c2lnbmVkIGJ5IG5vYm9keQ==";
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        StandIns.install();
        AppConfiguration.putCountry(app, "us");
        MyApp.isSubUser = false;
    }

    @Test
    public void ownedPurchaseThatDoesNotVerifyUnlocksNothingAtStart() {
        PlayStoreService.addPurchaseForTest(PURCHASE, SIGNATURE);
        BaseActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(splash.getBillingProcess().isSubscribed(GlobalContent.SUB_ID_9_WEEK_US));
        assertFalse(AppConfiguration.getSubStatus(app));
        assertFalse(MyApp.isSubUser);
    }

    @Test
    public void boughtPurchaseThatDoesNotVerifyUnlocksNothing() {
        SubActivityStyle1 page = Robolectric.buildActivity(SubActivityStyle1.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        page.findViewById(R.id.lly_sub_man_button).performClick();
        ShadowActivity.IntentForResult purchase = shadowOf(page).getNextStartedActivityForResult();
        // The store's purchase screen answers paid, with a signature the licence key does not verify.
        shadowOf(page).receiveResult(purchase.intent, Activity.RESULT_OK, new Intent()
                .putExtra("RESPONSE_CODE", 0)
                .putExtra("INAPP_PURCHASE_DATA", PURCHASE)
                .putExtra("INAPP_DATA_SIGNATURE", SIGNATURE));
        assertFalse(page.isFinishing());
        assertFalse(page.getBillingProcess().isSubscribed(GlobalContent.SUB_ID_9_WEEK_US));
        assertFalse(AppConfiguration.getSubStatus(app));
        assertFalse(MyApp.isSubUser);
    }
}
