/*
 * Receives billing results from BaseBillingService: purchase state changes with their purchase
 * info, and the product list as a JSON array.
 */
package com.obraren.seahorsesdk.module.billing;

import com.obraren.seahorsesdk.module.billing.imp.PurchaseInfo;

import org.json.JSONArray;

/**
 * <p>
 * 从外部传递真确的支付结果给外界
 * </p>
 */
public interface IAPListener {

    void onBillingState2(IAPListenerImp.PurchaseState state, PurchaseInfo purchase);

    void onBillingProductList2(JSONArray products);
}
