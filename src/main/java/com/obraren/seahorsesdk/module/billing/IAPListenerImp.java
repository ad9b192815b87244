/*
 * Callers extend this to get billing results: each interface method forwards to an abstract hook,
 * and the nested enums give the purchase states and product types used across the billing service.
 */
package com.obraren.seahorsesdk.module.billing;

import com.obraren.seahorsesdk.module.billing.imp.ProductInfo;
import com.obraren.seahorsesdk.module.billing.imp.PurchaseInfo;

import org.json.JSONArray;

/**
 * <p>
 * IAPListener 的适配类，把回调转给两个抽象方法
 * </p>
 */
public abstract class IAPListenerImp implements IAPListener {

    @Override
    public void onBillingState2(PurchaseState state, PurchaseInfo purchase) {
        onBillingState(state, purchase);
    }

    @Override
    public void onBillingProductList2(JSONArray products) {
        onBillingProductList(products);
    }

    protected abstract void onBillingProductList(JSONArray products);

    /**
     * Receives the PurchaseInfo from onBillingState2 through this ProductInfo parameter.
     */
    protected abstract void onBillingState(PurchaseState state, ProductInfo purchase);

    public enum PurchaseState { PURCHASED, CANCELED, ERROR }

    public enum PurchaseType {
        INAPP,
        SUBS
    }
}
