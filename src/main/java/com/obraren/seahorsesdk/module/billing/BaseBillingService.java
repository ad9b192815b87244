/*
 * Shared base for billing back ends: getInstance creates a single implementation chosen by
 * BillingChecker, the public BillingService calls check their input and forward to the protected
 * on* hooks a subclass implements, and results come back through notifyBillingState and
 * notifyProductList to the listener set with setIAPListener. Since the notify methods use that
 * listener directly, setIAPListener has to be called before any purchase or query can report back.
 */
package com.obraren.seahorsesdk.module.billing;

import android.app.Activity;
import android.text.TextUtils;

import com.obraren.overseas.OverseasUtils;
import com.obraren.overseas.SdkLog;
import com.obraren.seahorsesdk.R;
import com.obraren.seahorsesdk.core.SeaHorseSdk;
import com.obraren.seahorsesdk.module.billing.imp.NoOpBilling;
import com.obraren.seahorsesdk.module.billing.imp.PurchaseInfo;
import com.obraren.seahorsesdk.module.billing.imp.google.GooglePayBilling;

import java.util.List;

import org.json.JSONArray;

/**
 * for google pay and other pay methods.
 */
public abstract class BaseBillingService implements BillingService {
    private static volatile BillingService instance;

    /**
     * Not set in this class; while it is false, queryProducts only stores the list.
     */
    protected boolean ready;
    private IAPListener iapListener;
    /**
     * Keeps the last non-null list given to queryProducts, so a query made before ready is true
     * stays available to subclasses.
     */
    protected List<String> productList;

    public static BillingService getInstance() {
        if (instance == null) {
            synchronized (BaseBillingService.class) {
                if (instance == null) {
                    // resolveBillingType either returns GOOGLE or throws, so a missing Google
                    // billing library surfaces here as a NullPointerException from the first
                    // getInstance call.
                    int type = BillingChecker.resolveBillingType();
                    switch (type) {
                        case BillingChecker.BillingType.GOOGLE:
                            instance = new GooglePayBilling();
                            break;
                        case BillingChecker.BillingType.OTHER:
                            instance = new NoOpBilling();
                            break;
                        default:
                            throw new NullPointerException(OverseasUtils.getStringById(R.string.GP_Billing_Module_Null));
                    }
                }
            }
        }
        return instance;
    }

    @Override
    public void initBilling(Activity activity) {
        onInit(activity);
    }

    @Override
    public void release() {
        onDestroy();
    }

    @Override
    public void queryProducts(List<String> products) {
        // A null list is ignored and leaves any previously stored list in place.
        if (products == null) {
            return;
        }

        productList = products;
        if (ready) {
            onQueryProducts(products);
        }
    }

    @Override
    public void purchase(Activity activity, String productID) {
        // Same as purchaseWithOrder with a null orderId.
        purchaseWithOrder(activity, productID, null);
    }

    @Override
    public void purchaseWithOrder(Activity activity, String productID, String orderId) {
        onPurchase(activity, productID, orderId);
    }

    @Override
    public void verifyPurchase(String productID, String purchaseToken, IAPListenerImp.PurchaseType type, IAPListenerImp listener) {
        // An empty or null product ID or token, or a null type or listener, is logged and dropped
        // without calling the listener.
        if (TextUtils.isEmpty(productID)
                || TextUtils.isEmpty(purchaseToken)
                || type == null
                || listener == null) {
            SdkLog.logError("verifyPurchaseToken", OverseasUtils.getStringById(R.string.SeaHorseSdk_IAP_NULL));
            return;
        }

        onVerify(productID, purchaseToken, type, listener);
    }

    @Override
    public void setIAPListener(IAPListener listener) {
        this.iapListener = listener;
    }

    @Override
    public void consume(String productID, String purchaseToken) {
        // Consumption is skipped entirely when the SDK parameters say not to consume, so onConsume
        // is not reached.
        if (shouldConsumeProduct()) {
            onConsume(productID, purchaseToken);
        }
    }

    protected void notifyBillingState(IAPListenerImp.PurchaseState state, PurchaseInfo purchase) {
        iapListener.onBillingState2(state, purchase);
    }

    protected void notifyProductList(JSONArray products) {
        iapListener.onBillingProductList2(products);
    }

    /**
     * 看是否需要自动进行Consume操作~
     * @return true need
     */
    protected boolean shouldConsumeProduct() {
        return SeaHorseSdk.getSeaHorseParams().isConsumeProduct();
    }

    protected abstract void onInit(Activity context);

    protected abstract void onPurchase(Activity activity, String productID, String orderId);

    protected abstract void onConsume(String productID, String purchaseToken);

    public abstract void onVerify(String productID, String purchaseToken, IAPListenerImp.PurchaseType type, IAPListenerImp listener);

    protected abstract void onQueryProducts(List<String> products);

    protected abstract void onDestroy();
}
