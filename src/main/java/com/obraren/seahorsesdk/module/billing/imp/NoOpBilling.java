/*
 * Stands in for a billing back end with no store. Every hook the base service calls does nothing,
 * so products, purchases and consumption produce no callbacks.
 */
package com.obraren.seahorsesdk.module.billing.imp;

import android.app.Activity;

import com.obraren.seahorsesdk.module.billing.BaseBillingService;
import com.obraren.seahorsesdk.module.billing.IAPListenerImp;

import java.util.List;

public class NoOpBilling extends BaseBillingService {

    @Override
    protected void onInit(Activity activity) {

    }

    @Override
    protected void onDestroy() {

    }

    @Override
    protected void onQueryProducts(List<String> productList) {

    }

    @Override
    protected void onPurchase(Activity activity, String productID, String orderId) {

    }

    @Override
    protected void onConsume(String productID, String purchaseToken) {

    }

    /**
     * Verification never calls the listener, so a caller waiting on it receives no result.
     */
    @Override
    public void onVerify(String productID, String purchaseToken, IAPListenerImp.PurchaseType type, IAPListenerImp iapListener) {

    }
}
