/*
 * Connects to the Play Store's billing service, API version 3, for subscriptions only, and keeps
 * in memory the subscriptions whose purchase data verified. Call initialize first. Once the
 * connection checks that subscriptions are supported, it stores the service and calls
 * onBillingInitialized; until then every store call returns false or null.
 * loadOwnedPurchasesFromGoogle refills the owned set, subscribe opens the purchase screen, and
 * handleActivityResult, fed from the activity's result callback, verifies and records the new
 * purchase. Errors reach the handler with the store's response code, or with RESULT_ERROR wrapping
 * a failed remote call.
 */
package com.camera.billing;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Base64;

import com.android.vending.billing.IInAppBillingService;

import org.json.JSONException;
import org.json.JSONObject;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Talks to the Play Store's billing service for subscriptions. A purchase counts only when the store's
 * signature over it verifies against the licence key.
 */
public class BillingProcessor {

    /**
     * Errors carry either a store response code or one of this class's codes. The throwable is
     * present only when a remote call or JSON parsing failed.
     */
    public interface IBillingHandler {
        void onProductPurchased(@NonNull String productId, @Nullable TransactionDetails details);

        void onBillingError(int errorCode, @Nullable Throwable error);

        void onBillingInitialized();
    }

    private static final int API_VERSION = 3;
    private static final String SUBSCRIPTION = "subs";
    /**
     * Passed to startActivityForResult and checked in handleActivityResult, so that other activity
     * results are left alone.
     */
    private static final int PURCHASE_FLOW_REQUEST_CODE = 32459;
    // The store's response codes.
    private static final int RESULT_OK = 0;
    private static final int RESULT_USER_CANCELED = 1;
    private static final int RESULT_BILLING_UNAVAILABLE = 3;
    private static final int RESULT_ERROR = 6;

    private final Context context;
    private final String licenseKey;
    private final IBillingHandler handler;
    /**
     * Set only after the subscription support check passes, and cleared on disconnect or release;
     * isInitialized reads it.
     */
    private IInAppBillingService service;
    /**
     * Records whether bindService succeeded, so that release unbinds only a connection that
     * exists.
     */
    private boolean bound;
    /** Verified subscriptions the user owns, by product id. */
    private final Map<String, PurchaseInfo> ownedSubscriptions = new HashMap<>();

    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            IInAppBillingService store = IInAppBillingService.Stub.asInterface(binder);
            try {
                // On any answer but OK, the service is never stored, so isInitialized stays false.
                int response = store.isBillingSupported(API_VERSION, context.getPackageName(), SUBSCRIPTION);
                if (response != RESULT_OK) {
                    handler.onBillingError(response, null);
                    return;
                }
            } catch (RemoteException e) {
                handler.onBillingError(RESULT_ERROR, new BillingCommunicationException(e));
                return;
            }
            service = store;
            handler.onBillingInitialized();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Later calls return false or null until onServiceConnected runs again.
            service = null;
        }
    };

    public BillingProcessor(Context context, String licenseKey, IBillingHandler handler) {
        this.context = context;
        this.licenseKey = licenseKey;
        this.handler = handler;
    }

    /** Binds the Play Store's billing service; onBillingInitialized follows once it answers. */
    public void initialize() {
        Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND")
                .setPackage("com.android.vending");
        // A false result means no billing service could be bound, which is reported as billing
        // unavailable.
        bound = context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
        if (!bound) {
            handler.onBillingError(RESULT_BILLING_UNAVAILABLE, null);
        }
    }

    public boolean isInitialized() {
        return service != null;
    }

    public void release() {
        if (bound) {
            context.unbindService(connection);
            bound = false;
        }
        // Cleared even when nothing was bound, so isInitialized is false afterwards in every case.
        service = null;
    }

    /** Reloads the user's subscriptions from the store, keeping only those whose signature verifies. */
    public boolean loadOwnedPurchasesFromGoogle() {
        if (!isInitialized()) {
            return false;
        }
        try {
            Bundle answer = service.getPurchases(API_VERSION, context.getPackageName(), SUBSCRIPTION);
            // On a non-OK code the previous owned set is kept unchanged.
            if (answer.getInt("RESPONSE_CODE") != RESULT_OK) {
                return false;
            }
            ArrayList<String> data = answer.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
            ArrayList<String> signatures = answer.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
            // Cleared only after an OK answer. Data and signatures are paired by index, and an
            // entry that fails verification is left out without an error.
            ownedSubscriptions.clear();
            for (int i = 0; i < data.size(); i++) {
                PurchaseInfo purchase = verifiedPurchase(data.get(i), signatures.get(i));
                if (purchase != null) {
                    ownedSubscriptions.put(purchase.productId, purchase);
                }
            }
            return true;
        } catch (RemoteException e) {
            handler.onBillingError(RESULT_ERROR, new BillingCommunicationException(e));
            return false;
        }
    }

    public boolean isSubscribed(String productId) {
        // Reflects only the last reload or purchase in this instance; it returns false before any
        // load.
        return ownedSubscriptions.containsKey(productId);
    }

    /** Opens the store's purchase screen for the subscription; the answer comes to handleActivityResult. */
    public boolean subscribe(Activity activity, String productId) {
        if (!isInitialized()) {
            return false;
        }
        try {
            // A non-OK answer goes to the handler unchanged and no screen opens.
            Bundle answer = service.getBuyIntent(API_VERSION, context.getPackageName(), productId, SUBSCRIPTION);
            int response = answer.getInt("RESPONSE_CODE");
            if (response != RESULT_OK) {
                handler.onBillingError(response, null);
                return false;
            }
            Intent buyIntent = answer.getParcelable("BUY_INTENT");
            // The store's result arrives in the activity's onActivityResult, which must pass it on
            // to handleActivityResult.
            activity.startActivityForResult(buyIntent, PURCHASE_FLOW_REQUEST_CODE);
            return true;
        } catch (RemoteException e) {
            handler.onBillingError(RESULT_ERROR, new BillingCommunicationException(e));
            return false;
        }
    }

    /** The store's listing of the subscription, or null when the store does not list it. */
    public SkuDetails getSubscriptionListingDetails(String productId) {
        if (!isInitialized()) {
            return null;
        }
        try {
            ArrayList<String> ids = new ArrayList<>();
            ids.add(productId);
            Bundle request = new Bundle();
            request.putStringArrayList("ITEM_ID_LIST", ids);
            Bundle answer = service.getSkuDetails(API_VERSION, context.getPackageName(), SUBSCRIPTION, request);
            ArrayList<String> details = answer.getStringArrayList("DETAILS_LIST");
            // Only the first listing is read, since exactly one id was requested.
            if (answer.getInt("RESPONSE_CODE") != RESULT_OK || details == null || details.isEmpty()) {
                return null;
            }
            return new SkuDetails(new JSONObject(details.get(0)));
        } catch (RemoteException | JSONException e) {
            handler.onBillingError(RESULT_ERROR, new BillingCommunicationException(e));
            return null;
        }
    }

    /** Takes the store's purchase screen result; true when the request was the purchase flow's. */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != PURCHASE_FLOW_REQUEST_CODE) {
            return false;
        }
        // A cancelled screen or missing data counts as user cancelled, yet the method returns true
        // because the request was this class's.
        if (resultCode != Activity.RESULT_OK || data == null) {
            handler.onBillingError(RESULT_USER_CANCELED, null);
            return true;
        }
        int response = data.getIntExtra("RESPONSE_CODE", RESULT_ERROR);
        PurchaseInfo purchase = verifiedPurchase(data.getStringExtra("INAPP_PURCHASE_DATA"),
                data.getStringExtra("INAPP_DATA_SIGNATURE"));
        if (response != RESULT_OK || purchase == null) {
            // Reports the store's code when it is not OK; when the store said OK but verification
            // failed, it reports RESULT_ERROR.
            handler.onBillingError(response != RESULT_OK ? response : RESULT_ERROR, null);
            return true;
        }
        // Recorded before the handler is told, so isSubscribed is already true inside
        // onProductPurchased.
        ownedSubscriptions.put(purchase.productId, purchase);
        handler.onProductPurchased(purchase.productId, new TransactionDetails(purchase));
        return true;
    }

    /** The purchase, when it is a bought one and its signature verifies against the licence key; else null. */
    private PurchaseInfo verifiedPurchase(String json, String signature) {
        try {
            PurchaseInfo purchase = new PurchaseInfo(json, signature);
            // Any state other than purchased is rejected before the signature is checked.
            if (purchase.purchaseState != PurchaseState.PurchasedSuccessfully) {
                return null;
            }
            // The licence key is read as Base64 of an X.509 RSA public key and is decoded again on
            // every call.
            PublicKey key = KeyFactory.getInstance("RSA")
                    .generatePublic(new X509EncodedKeySpec(Base64.decode(licenseKey, Base64.DEFAULT)));
            Signature verifier = Signature.getInstance("SHA1withRSA");
            verifier.initVerify(key);
            // The signature covers the JSON bytes exactly as received, so the text must reach this
            // point unaltered.
            verifier.update(json.getBytes("UTF-8"));
            return verifier.verify(Base64.decode(signature, Base64.DEFAULT)) ? purchase : null;
        } catch (Exception e) {
            // A key that does not decode (the placeholder), bad JSON or a bad signature: nothing counts.
            return null;
        }
    }
}
