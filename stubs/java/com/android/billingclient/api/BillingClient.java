// Stand-in for Google Play Billing 4.x (com.android.billingclient.api): a store that answers "unpaid"
// (every billing flow is cancelled) unless a test approves the next purchase; products come from the
// class-path resource /billing-products.json, owned purchases live in a static store.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class BillingClient {

    public interface BillingResponseCode {
        int SERVICE_TIMEOUT = -3;
        int FEATURE_NOT_SUPPORTED = -2;
        int SERVICE_DISCONNECTED = -1;
        int OK = 0;
        int USER_CANCELED = 1;
        int SERVICE_UNAVAILABLE = 2;
        int BILLING_UNAVAILABLE = 3;
        int ITEM_UNAVAILABLE = 4;
        int DEVELOPER_ERROR = 5;
        int ERROR = 6;
        int ITEM_ALREADY_OWNED = 7;
        int ITEM_NOT_OWNED = 8;
    }

    public interface SkuType {
        String INAPP = "inapp";
        String SUBS = "subs";
    }

    public interface FeatureType {
        String SUBSCRIPTIONS = "subscriptions";
    }

    static final String PRODUCTS_RESOURCE = "/billing-products.json";

    /** Owned purchases and the test's approval, shared by every client; tests reset it by nulling this field. */
    private static Store instance;

    private final PurchasesUpdatedListener purchasesUpdatedListener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private BillingClient(PurchasesUpdatedListener purchasesUpdatedListener) {
        this.purchasesUpdatedListener = purchasesUpdatedListener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    /** Test hook: the next launchBillingFlow (of any client) buys its product instead of being cancelled. */
    public static void approveNextPurchase() {
        synchronized (BillingClient.class) {
            store().approveNext = true;
        }
    }

    private static Store store() {
        if (instance == null) {
            instance = new Store();
        }
        return instance;
    }

    /**
     * Always posts OK on the main looper and never calls onBillingServiceDisconnected, unlike Play
     * Billing, which binds to the Play Store service and can fail to connect or drop the
     * connection.
     */
    public void startConnection(BillingClientStateListener listener) {
        BillingResult result = result(BillingResponseCode.OK, "Billing service connected");
        mainHandler.post(() -> listener.onBillingSetupFinished(result));
    }

    /**
     * Any feature name gets OK, while Play Billing answers per feature and device.
     */
    public BillingResult isFeatureSupported(String feature) {
        return result(BillingResponseCode.OK, "");
    }

    /**
     * Reads the class-path catalogue instead of asking Play: unknown SKUs are skipped, a missing
     * resource gives an empty OK list, and a malformed one throws IllegalStateException right
     * away.
     */
    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener listener) {
        List<SkuDetails> found = new ArrayList<>();
        List<SkuDetails> catalogue = loadProducts();
        for (String sku : params.getSkusList()) {
            for (SkuDetails details : catalogue) {
                if (details.getSku().equals(sku) && details.getType().equals(params.getSkuType())) {
                    found.add(details);
                    break;
                }
            }
        }
        BillingResult result = result(BillingResponseCode.OK, "");
        mainHandler.post(() -> listener.onSkuDetailsResponse(result, found));
    }

    /**
     * Shows no purchase screen and ignores activity. The outcome reaches the listener later:
     * USER_CANCELED unless approveNextPurchase was called, and a purchase is never PENDING.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        SkuDetails details = params.getSkuDetails();
        Purchase purchase = null;
        synchronized (BillingClient.class) {
            Store store = store();
            if (store.approveNext) {
                store.approveNext = false;
                purchase = new Purchase(details.getSku(), details.getType(),
                        PurchaseTokens.issue(details.getSku()), Purchase.PurchaseState.PURCHASED);
                store.owned.add(purchase);
            }
        }
        if (purchase == null) {
            BillingResult canceled = result(BillingResponseCode.USER_CANCELED, "User canceled the purchase");
            mainHandler.post(() -> purchasesUpdatedListener.onPurchasesUpdated(canceled, null));
        } else {
            List<Purchase> purchases = new ArrayList<>();
            purchases.add(purchase);
            BillingResult bought = result(BillingResponseCode.OK, "");
            mainHandler.post(() -> purchasesUpdatedListener.onPurchasesUpdated(bought, purchases));
        }
        return result(BillingResponseCode.OK, "");
    }

    /**
     * Answers from the static store, so purchases made through any client are listed.
     */
    public void queryPurchasesAsync(String skuType, PurchasesResponseListener listener) {
        List<Purchase> purchases = new ArrayList<>();
        synchronized (BillingClient.class) {
            for (Purchase purchase : store().owned) {
                if (purchase.getSkuType().equals(skuType)) {
                    purchases.add(purchase);
                }
            }
        }
        BillingResult result = result(BillingResponseCode.OK, "");
        mainHandler.post(() -> listener.onQueryPurchasesResponse(result, purchases));
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener listener) {
        String token = params.getPurchaseToken();
        boolean removed = false;
        synchronized (BillingClient.class) {
            Iterator<Purchase> it = store().owned.iterator();
            while (it.hasNext()) {
                if (it.next().getPurchaseToken().equals(token)) {
                    it.remove();
                    removed = true;
                    break;
                }
            }
        }
        BillingResult result = removed
                ? result(BillingResponseCode.OK, "")
                : result(BillingResponseCode.ITEM_NOT_OWNED, "No owned purchase has this token");
        mainHandler.post(() -> listener.onConsumeResponse(result, token));
    }

    private static BillingResult result(int code, String message) {
        return BillingResult.newBuilder().setResponseCode(code).setDebugMessage(message).build();
    }

    private static List<SkuDetails> loadProducts() {
        List<SkuDetails> products = new ArrayList<>();
        try (InputStream in = BillingClient.class.getResourceAsStream(PRODUCTS_RESOURCE)) {
            if (in == null) {
                return products;
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            JSONArray array = new JSONArray(new String(out.toByteArray(), StandardCharsets.UTF_8));
            for (int i = 0; i < array.length(); i++) {
                products.add(new SkuDetails(array.getJSONObject(i)));
            }
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("Cannot read " + PRODUCTS_RESOURCE, e);
        }
        return products;
    }

    private static final class Store {
        final List<Purchase> owned = new ArrayList<>();
        boolean approveNext;
    }

    public static final class Builder {

        private PurchasesUpdatedListener listener;
        private boolean pendingPurchasesEnabled;

        private Builder(Context context) {
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            pendingPurchasesEnabled = true;
            return this;
        }

        public BillingClient build() {
            if (listener == null) {
                throw new IllegalArgumentException("A PurchasesUpdatedListener must be set");
            }
            if (!pendingPurchasesEnabled) {
                throw new IllegalArgumentException("Pending purchases must be enabled");
            }
            return new BillingClient(listener);
        }
    }
}
