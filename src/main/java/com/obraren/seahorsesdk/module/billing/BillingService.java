package com.obraren.seahorsesdk.module.billing;

import android.app.Activity;

import java.util.List;

/**
 * billing service.
 */
public interface BillingService {


    /**
     * init billing client
     *
     * @param context  context instance
     */
    void initBilling(Activity context);

    /**
     * Releases whatever initBilling set up.
     */
    void release();

    /**
     * get all product data
     *
     * @param products product list
     */
    void queryProducts(List<String> products);

    /**
     * Behaves like purchaseWithOrder with a null order id.
     */
    void purchase(Activity activity, String productID);
    
    /**
     * @param activity activity
     * @param productID sku
     * @param orderId buy action id
     */
    void purchaseWithOrder(Activity activity, String productID, String orderId);

    /**
     * verify user device has purchased this product.
     *
     * @param sku  sku id
     * @param type sku type
     */
    void verifyPurchase(String sku, String purchaseToken, IAPListenerImp.PurchaseType type, IAPListenerImp listener);


    /**
     * This listener receives purchase states and product lists. It must be set before any result
     * arrives.
     */
    void setIAPListener(IAPListener listener);

    /**
     * consume product
     * @param sku sku id
     */
    void consume(String sku, String purchaseToken);
}
