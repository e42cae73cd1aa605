/*
 * Stand-in for Google Play Billing's BillingClientStateListener (4.x API), written from the app's
 * calls (GooglePayHelper's startConnection).
 */
package com.android.billingclient.api;

public interface BillingClientStateListener {
    void onBillingSetupFinished(BillingResult billingResult);

    void onBillingServiceDisconnected();
}
