/*
 * Stand-in for Google Play Billing's PurchasesUpdatedListener (4.x API), written from the app's
 * calls: it hears how a launched purchase ended.
 */
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesUpdatedListener {
    void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases);
}
