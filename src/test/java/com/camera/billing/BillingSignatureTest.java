/*
 * Checks that a purchase whose signature does not verify leaves the subscription locked on both
 * paths that can unlock it. The first path is the owned-purchases query made when the splash
 * screen starts. The second is the result the store's purchase screen returns to the subscription
 * page. Each test then checks the billing process, the stored subscription status and the static
 * MyApp.isSubUser, and expects all three to stay false.
 */
package com.camera.billing;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.RemoteException;

import com.android.vending.billing.IInAppBillingService;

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

import java.util.ArrayList;
import java.util.Collections;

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
    /**
     * The purchase data names the US nine-week subscription. The same string is returned by the
     * owned-purchases query and by the purchase screen.
     */
    private static final String PURCHASE = "{\"productId\":\"" + GlobalContent.SUB_ID_9_WEEK_US
            + "\",\"purchaseState\":0,\"purchaseToken\":\"token\"}";
    /**
     * A fixed signature paired with PURCHASE. The tests need only that the licence key does not
     * verify it.
     */
    private static final String SIGNATURE = "c2lnbmVkIGJ5IG5vYm9keQ==";
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // StandIns.install() and the stored country are set before any activity is built.
        StandIns.install();
        AppConfiguration.putCountry(app, "us");
        // isSubUser is static and outlives a single test. It is reset here so a true value left by
        // another test cannot mask a failure.
        MyApp.isSubUser = false;
    }

    @Test
    public void ownedPurchaseThatDoesNotVerifyUnlocksNothingAtStart() {
        // The store stand-in owns no purchases: this test's own store reports one, the rest it asks the stand-in.
        IInAppBillingService store = IInAppBillingService.Stub.asInterface(new PlayStoreService().onBind(null));
        // The binder is registered on the application's shadow, so the app's bind to the store
        // package receives it. Every call except getPurchases is passed to the PlayStoreService
        // binder.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName("com.android.vending", "owned"), new IInAppBillingService.Stub() {
                    public int isBillingSupported(int api, String pkg, String type) throws RemoteException {
                        return store.isBillingSupported(api, pkg, type);
                    }

                    public Bundle getSkuDetails(int api, String pkg, String type, Bundle skus) throws RemoteException {
                        return store.getSkuDetails(api, pkg, type, skus);
                    }

                    public Bundle getBuyIntent(int api, String pkg, String sku, String type) throws RemoteException {
                        return store.getBuyIntent(api, pkg, sku, type);
                    }

                    // Purchase data and signatures come back as parallel lists under the billing
                    // API's keys. The entry at the same index in each list belongs to the same
                    // purchase.
                    public Bundle getPurchases(int api, String pkg, String type) {
                        Bundle owned = new Bundle();
                        owned.putStringArrayList("INAPP_PURCHASE_DATA_LIST", new ArrayList<>(Collections.singletonList(PURCHASE)));
                        owned.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", new ArrayList<>(Collections.singletonList(SIGNATURE)));
                        return owned;
                    }
                });
        // setup() runs the activity through create, start and resume. Idling the main looper then
        // lets the service connection and the purchase query run before the asserts.
        BaseActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(splash.getBillingProcess().isSubscribed(GlobalContent.SUB_ID_9_WEEK_US));
        assertFalse(AppConfiguration.getSubStatus(app));
        assertFalse(MyApp.isSubUser);
    }

    @Test
    public void boughtPurchaseThatDoesNotVerifyUnlocksNothing() {
        // The looper is idled before the click so the page's billing setup has run. The click must
        // start the store's purchase screen for result, or getNextStartedActivityForResult finds
        // nothing to answer.
        SubActivityStyle1 page = Robolectric.buildActivity(SubActivityStyle1.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        page.findViewById(R.id.lly_sub_man_button).performClick();
        ShadowActivity.IntentForResult purchase = shadowOf(page).getNextStartedActivityForResult();
        // The store's purchase screen answers paid, with a signature the licence key does not verify.
        shadowOf(page).receiveResult(purchase.intent, Activity.RESULT_OK, new Intent()
                .putExtra("RESPONSE_CODE", 0)
                .putExtra("INAPP_PURCHASE_DATA", PURCHASE)
                .putExtra("INAPP_DATA_SIGNATURE", SIGNATURE));
        // After a paid answer with RESPONSE_CODE 0, the page stays open and none of the three
        // subscription flags turns on.
        assertFalse(page.isFinishing());
        assertFalse(page.getBillingProcess().isSubscribed(GlobalContent.SUB_ID_9_WEEK_US));
        assertFalse(AppConfiguration.getSubStatus(app));
        assertFalse(MyApp.isSubUser);
    }
}
