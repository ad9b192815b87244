/*
 * Detects whether the Google Play billing library is on the classpath by loading its BillingClient
 * class by name.
 */
package com.obraren.seahorsesdk.module.billing;

import com.obraren.overseas.OverseasUtils;
import com.obraren.seahorsesdk.R;

/**
 * <p>
 * 得到正确的支付模块
 * </p>
 */
public class BillingChecker {
    public interface BillingType {
        int GOOGLE = 1;
        int OTHER = 2;
    }
    public static int resolveBillingType() {
        int type = BillingType.OTHER;
        try {
            Class.forName("com.android.billingclient.api.BillingClient");
            type = BillingType.GOOGLE;
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (Throwable e) {
            throw new NullPointerException(OverseasUtils.getStringById(R.string.GP_Billing_Module_Null));
        }

        if (type == BillingType.OTHER) {
            throw new NullPointerException(OverseasUtils.getStringById(R.string.GP_Billing_Module_Null));
        }

        return type;
    }
}
