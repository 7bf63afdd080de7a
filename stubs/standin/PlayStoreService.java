// Stand-in for the Google Play Store's billing service, another program on a phone that is not rebuilt.
// It owns no purchases, lists each subscription the app names (GlobalContent) with the price its id
// carries, and its purchase screen pays nothing: the intent it hands out leads to no store activity, so
// the purchase ends with the user cancelled.
package standin;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import com.android.vending.billing.IInAppBillingService;
import com.camera.photo.utils.GlobalContent;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PlayStoreService extends Service {
    private static final int RESULT_OK = 0;
    private static final int RESULT_BILLING_UNAVAILABLE = 3;
    private static final int RESULT_ITEM_UNAVAILABLE = 4;
    private static final int RESULT_ERROR = 6;

    private final IInAppBillingService.Stub binder = new IInAppBillingService.Stub() {
        @Override
        public int isBillingSupported(int apiVersion, String packageName, String type) {
            return apiVersion >= 3 && "subs".equals(type) ? RESULT_OK : RESULT_BILLING_UNAVAILABLE;
        }

        @Override
        public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
            Bundle answer = new Bundle();
            ArrayList<String> details = new ArrayList<>();
            try {
                for (String sku : skusBundle.getStringArrayList("ITEM_ID_LIST")) {
                    if (listed(sku)) {
                        details.add(listing(sku).toString());
                    }
                }
            } catch (JSONException e) {
                answer.putInt("RESPONSE_CODE", RESULT_ERROR);
                return answer;
            }
            answer.putInt("RESPONSE_CODE", RESULT_OK);
            answer.putStringArrayList("DETAILS_LIST", details);
            return answer;
        }

        @Override
        public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type) {
            Bundle answer = new Bundle();
            if (!listed(sku)) {
                answer.putInt("RESPONSE_CODE", RESULT_ITEM_UNAVAILABLE);
                return answer;
            }
            // The store's purchase screen; no activity here answers it, so nothing is ever paid.
            answer.putInt("RESPONSE_CODE", RESULT_OK);
            answer.putParcelable("BUY_INTENT", new Intent("com.android.vending.billing.PURCHASE")
                    .setPackage("com.android.vending").putExtra("productId", sku));
            return answer;
        }

        @Override
        public Bundle getPurchases(int apiVersion, String packageName, String type) {
            Bundle answer = new Bundle();
            answer.putInt("RESPONSE_CODE", RESULT_OK);
            // The user owns nothing.
            answer.putStringArrayList("INAPP_PURCHASE_DATA_LIST", new ArrayList<>());
            answer.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", new ArrayList<>());
            return answer;
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    private static boolean listed(String sku) {
        List<String> named = new ArrayList<>(Arrays.asList(GlobalContent.subsSKUS_US));
        named.addAll(Arrays.asList(GlobalContent.subsSKUS_CA));
        named.addAll(Arrays.asList(GlobalContent.subsSKUS_GL));
        return named.contains(sku);
    }

    /** The price is the id's own: "hphotoeditor.us.9.99.week..." costs 9.99 USD, ".ca." ids are in CAD. */
    private static JSONObject listing(String sku) throws JSONException {
        String[] parts = sku.split("\\.");
        String price = parts[2] + "." + parts[3];
        String currency = "ca".equals(parts[1]) ? "CAD" : "USD";
        return new JSONObject()
                .put("productId", sku)
                .put("type", "subs")
                .put("price", price + " " + currency)
                .put("price_amount_micros", Math.round(Double.parseDouble(price) * 1000000))
                .put("price_currency_code", currency);
    }
}
