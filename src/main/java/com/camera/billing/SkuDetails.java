/*
 * Holds one store listing's JSON text and its price as a decimal value.
 */
package com.camera.billing;

import org.json.JSONObject;

/**
 * The store's listing of one subscription.
 */
public class SkuDetails {
    public final Double priceValue;
    private final String json;

    SkuDetails(JSONObject source) {
        json = source.toString();
        // Micros are millionths, so 2990000 gives 2.99; a missing key reads as 0 and gives 0.0.
        priceValue = source.optLong("price_amount_micros") / 1000000d;
    }

    @Override
    public String toString() {
        return json;
    }
}
