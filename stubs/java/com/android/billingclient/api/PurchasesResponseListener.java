/*
 * Stand-in for Google Play Billing's PurchasesResponseListener (4.x API), written from the app's
 * calls (queryPurchasesAsync in GooglePayHelper, which reads the list as never null).
 */
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesResponseListener {
    void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchases);
}
