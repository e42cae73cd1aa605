/*
 * Plain stand-in for Google Play Billing's BillingClient (4.x API), written from the app's calls
 * (GooglePayHelper): newBuilder(context).setListener(l).enablePendingPurchases().build(),
 * startConnection, isReady, querySkuDetailsAsync, launchBillingFlow, queryPurchasesAsync,
 * consumeAsync and endConnection. There is no Play Store behind it, and it answers unpaid:
 * connecting succeeds, a query gives details for the product ids asked, and a launched purchase
 * ends with USER_CANCELED and no purchase, so nothing is owned, consumed or granted.
 * Purchases owned on the device are kept for the process, shared by every client; only a test,
 * through its own helper in this package, can set `paid` so that a launch ends with a purchase.
 * Every listener is called later, on the main thread.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public final class BillingClient {
    /** Set by tests only (package-private): a launched purchase then completes. */
    static volatile boolean paid;
    /**
     * Kept only in memory for this process and shared by every client, whereas real purchases stay
     * on the user's Play account across restarts.
     */
    private static final List<Purchase> OWNED = new ArrayList<>();

    private final Context context;
    private final PurchasesUpdatedListener purchasesListener;
    private final Handler main = new Handler(Looper.getMainLooper());
    private volatile boolean ready;

    private BillingClient(Context context, PurchasesUpdatedListener purchasesListener) {
        this.context = context;
        this.purchasesListener = purchasesListener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    public boolean isReady() {
        return ready;
    }

    public void startConnection(BillingClientStateListener listener) {
        // This always succeeds with no service behind it and never calls
        // onBillingServiceDisconnected; the real client can report failures such as
        // BILLING_UNAVAILABLE.
        main.post(() -> {
            ready = true;
            listener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK, ""));
        });
    }

    public void endConnection() {
        ready = false;
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener listener) {
        if (!ready) {
            main.post(() -> listener.onSkuDetailsResponse(disconnected(), null));
            return;
        }
        if (params.type == null) {
            main.post(() -> listener.onSkuDetailsResponse(
                    new BillingResult(BillingResponseCode.DEVELOPER_ERROR, "SKU type is not set"), null));
            return;
        }
        List<SkuDetails> details = new ArrayList<>();
        try {
            for (String sku : params.skus) {
                // Every id asked for gets details holding only its id and type, with no price or
                // title; the real client returns only products set up for the app.
                details.add(new SkuDetails(new JSONObject().put("productId", sku).put("type", params.type).toString()));
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        main.post(() -> listener.onSkuDetailsResponse(new BillingResult(BillingResponseCode.OK, ""), details));
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!ready) return disconnected();
        if (params.skuDetails == null) {
            return new BillingResult(BillingResponseCode.DEVELOPER_ERROR, "SkuDetails must be set");
        }
        String sku = params.skuDetails.getSku();
        // No purchase screen is shown and the activity is unused; unless a test set paid, the
        // listener hears USER_CANCELED.
        main.post(() -> {
            if (!paid) {
                purchasesListener.onPurchasesUpdated(
                        new BillingResult(BillingResponseCode.USER_CANCELED, "User canceled"), null);
            } else if (owned(sku)) {
                purchasesListener.onPurchasesUpdated(
                        new BillingResult(BillingResponseCode.ITEM_ALREADY_OWNED, "Item is already owned"), null);
            } else {
                Purchase purchase = newPurchase(sku, params);
                synchronized (OWNED) {
                    OWNED.add(purchase);
                }
                List<Purchase> list = new ArrayList<>();
                list.add(purchase);
                purchasesListener.onPurchasesUpdated(new BillingResult(BillingResponseCode.OK, ""), list);
            }
        });
        return new BillingResult(BillingResponseCode.OK, "");
    }

    /**
     * skuType is ignored and every owned purchase is listed, whereas the real client lists only
     * purchases of the type asked.
     */
    public void queryPurchasesAsync(String skuType, PurchasesResponseListener listener) {
        List<Purchase> list;
        synchronized (OWNED) {
            list = new ArrayList<>(OWNED);
        }
        BillingResult result = ready ? new BillingResult(BillingResponseCode.OK, "") : disconnected();
        List<Purchase> answer = ready ? list : new ArrayList<>();
        main.post(() -> listener.onQueryPurchasesResponse(result, answer));
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener listener) {
        String token = params.purchaseToken;
        if (!ready) {
            main.post(() -> listener.onConsumeResponse(disconnected(), token));
            return;
        }
        boolean removed = false;
        synchronized (OWNED) {
            for (int i = 0; i < OWNED.size(); i++) {
                if (OWNED.get(i).getPurchaseToken().equals(token)) {
                    OWNED.remove(i);
                    removed = true;
                    break;
                }
            }
        }
        BillingResult result = removed ? new BillingResult(BillingResponseCode.OK, "")
                : new BillingResult(BillingResponseCode.ITEM_NOT_OWNED, "Item is not owned");
        main.post(() -> listener.onConsumeResponse(result, token));
    }

    private static BillingResult disconnected() {
        return new BillingResult(BillingResponseCode.SERVICE_DISCONNECTED, "Not connected: call startConnection");
    }

    private static boolean owned(String sku) {
        synchronized (OWNED) {
            for (Purchase p : OWNED) if (p.getSkus().contains(sku)) return true;
        }
        return false;
    }

    private Purchase newPurchase(String sku, BillingFlowParams params) {
        try {
            JSONObject json = new JSONObject()
                    .put("orderId", "GPA." + UUID.randomUUID().toString().replace("-", "").substring(0, 20))
                    .put("packageName", context.getPackageName())
                    .put("productIds", new JSONArray().put(sku))
                    .put("purchaseTime", System.currentTimeMillis())
                    .put("purchaseState", Purchase.PurchaseState.PURCHASED)
                    .put("purchaseToken", UUID.randomUUID().toString())
                    .put("developerPayload", "");
            if (params.obfuscatedAccountId != null) json.put("obfuscatedAccountId", params.obfuscatedAccountId);
            if (params.obfuscatedProfileId != null) json.put("obfuscatedProfileId", params.obfuscatedProfileId);
            // The signature is empty, whereas real purchases carry one signed by Play.
            return new Purchase(json.toString(), "");
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public static final class Builder {
        private final Context context;
        private PurchasesUpdatedListener listener;

        private Builder(Context context) {
            this.context = context;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * This does nothing; in the real 4.x library build() throws unless it was called, a check
         * this build() lacks.
         */
        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            if (listener == null) throw new IllegalArgumentException("Please provide a valid listener for purchases updates.");
            return new BillingClient(context, listener);
        }
    }

    /** Response codes, with the values that the app also compares as numbers (0 OK, 6 ERROR). */
    public static final class BillingResponseCode {
        public static final int SERVICE_TIMEOUT = -3;
        public static final int FEATURE_NOT_SUPPORTED = -2;
        public static final int SERVICE_DISCONNECTED = -1;
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int SERVICE_UNAVAILABLE = 2;
        public static final int BILLING_UNAVAILABLE = 3;
        public static final int ITEM_UNAVAILABLE = 4;
        public static final int DEVELOPER_ERROR = 5;
        public static final int ERROR = 6;
        public static final int ITEM_ALREADY_OWNED = 7;
        public static final int ITEM_NOT_OWNED = 8;

        private BillingResponseCode() {
        }
    }

    public static final class SkuType {
        public static final String INAPP = "inapp";

        private SkuType() {
        }
    }
}
