// Stand-in for Google Play Billing 4.x (com.android.billingclient.api): one product of the stand-in catalogue
// (resource /billing-products.json).
package com.android.billingclient.api;

import org.json.JSONObject;

public final class SkuDetails {

    private final String sku;
    private final String type;
    private final String title;
    private final String price;
    private final long priceAmountMicros;
    private final String priceCurrencyCode;
    private final String subscriptionPeriod;

    /**
     * Package-private and fed a JSONObject keyed "sku", while Play Billing's public constructor
     * parses a JSON string with the id under "productId".
     */
    SkuDetails(JSONObject json) {
        sku = json.optString("sku");
        type = json.optString("type");
        title = json.optString("title");
        price = json.optString("price");
        priceAmountMicros = json.optLong("priceAmountMicros");
        priceCurrencyCode = json.optString("priceCurrencyCode");
        subscriptionPeriod = json.optString("subscriptionPeriod", "");
    }

    public String getSku() {
        return sku;
    }

    public String getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getPrice() {
        return price;
    }

    public long getPriceAmountMicros() {
        return priceAmountMicros;
    }

    public String getPriceCurrencyCode() {
        return priceCurrencyCode;
    }

    public String getSubscriptionPeriod() {
        return subscriptionPeriod;
    }

    @Override
    public String toString() {
        return "SkuDetails{" + sku + ", " + type + ", " + price + "}";
    }
}
