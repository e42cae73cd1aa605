/*
 * Stand-in for Google Play Billing's SkuDetails (4.x API), written from the app's calls: the app
 * keys the details by getSku() and hands one to BillingFlowParams. Its JSON holds the product id
 * and type that the query asked for.
 */
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

public class SkuDetails {
    private final String originalJson;
    private final JSONObject json;

    public SkuDetails(String jsonSkuDetails) throws JSONException {
        originalJson = jsonSkuDetails;
        json = new JSONObject(jsonSkuDetails);
    }

    public String getSku() { return json.optString("productId"); }

    @Override
    public String toString() { return "SkuDetails: " + originalJson; }
}
