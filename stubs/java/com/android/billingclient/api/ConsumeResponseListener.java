/*
 * Stand-in for Google Play Billing's ConsumeResponseListener (4.x API), written from the app's
 * calls (consumeAsync in GooglePayHelper): the result and the purchase token consumed.
 */
package com.android.billingclient.api;

public interface ConsumeResponseListener {
    void onConsumeResponse(BillingResult billingResult, String purchaseToken);
}
