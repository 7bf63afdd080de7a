package com.camera.billing;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A purchase as the store reports it: its JSON and the store's signature over that JSON.
 */
public class PurchaseInfo {
    private final String responseData;
    public final String signature;
    final String productId;
    final PurchaseState purchaseState;

    PurchaseInfo(String responseData, String signature) throws JSONException {
        this.responseData = responseData;
        this.signature = signature;
        JSONObject json = new JSONObject(responseData);
        productId = json.getString("productId");
        purchaseState = PurchaseState.values()[json.optInt("purchaseState", 0)];
    }

    /** The purchase JSON, which is the receipt the signature covers. */
    @Override
    public String toString() {
        return responseData;
    }
}
