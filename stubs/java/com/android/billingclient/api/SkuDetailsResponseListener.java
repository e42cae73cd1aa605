/*
 * Stand-in for Google Play Billing's SkuDetailsResponseListener (4.x API), written from the app's
 * calls (querySkuDetailsAsync in GooglePayHelper).
 */
package com.android.billingclient.api;

import java.util.List;

public interface SkuDetailsResponseListener {
    void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList);
}
