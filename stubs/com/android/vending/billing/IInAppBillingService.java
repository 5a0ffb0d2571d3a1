// Stand-in for Google Play's billing service: unpaid, it sells and owns nothing.
package com.android.vending.billing;

import android.os.Binder;
import android.os.Bundle;

import java.util.ArrayList;

public class IInAppBillingService extends Binder {
    public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type,
            String developerPayload) {
        // Has no BUY_INTENT, unlike Google Play, which returns one.
        return new Bundle();
    }

    public Bundle getPurchases(int apiVersion, String packageName, String type,
            String continuationToken) {
        Bundle purchases = new Bundle();
        purchases.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", new ArrayList<>());
        return purchases;
    }
}
