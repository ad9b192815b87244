// Stand-in for Google Play Billing 4.x (com.android.billingclient.api): one purchase made through the
// stand-in billing flow.
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Has no order id, purchase time, signature or acknowledgement flag, unlike the Play Billing
 * purchase.
 */
public final class Purchase {

    public interface PurchaseState {
        int UNSPECIFIED_STATE = 0;
        int PURCHASED = 1;
        int PENDING = 2;
    }

    private final String sku;
    private final String skuType;
    private final String purchaseToken;
    private final int purchaseState;

    Purchase(String sku, String skuType, String purchaseToken, int purchaseState) {
        this.sku = sku;
        this.skuType = skuType;
        this.purchaseToken = purchaseToken;
        this.purchaseState = purchaseState;
    }

    public ArrayList<String> getSkus() {
        return new ArrayList<>(Collections.singletonList(sku));
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public int getPurchaseState() {
        return purchaseState;
    }

    String getSkuType() {
        return skuType;
    }

    @Override
    public String toString() {
        return "Purchase{" + sku + ", " + skuType + ", state=" + purchaseState + ", token=" + purchaseToken + "}";
    }
}
