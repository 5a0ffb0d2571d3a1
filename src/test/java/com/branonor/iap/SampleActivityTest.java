/*
 * Runs SampleActivity under Robolectric with a fake billing service bound in place of Google Play,
 * then taps restore and purchase. It feeds in a cancelled purchase result and then a successful
 * one. The log under the activity's tag must show exactly one restore line and one purchase line,
 * proving that other.sku and the cancelled result were ignored.
 */
package com.branonor.iap;

import static org.junit.Assert.assertEquals;
import static org.robolectric.RuntimeEnvironment.getApplication;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.android.vending.billing.IInAppBillingService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SampleActivityTest {
    // Google Play, paid: it owns the sample's SKU and one the table lacks.
    IInAppBillingService store = new IInAppBillingService() {
        // Only getPurchases is overridden; getBuyIntent keeps the stub's empty bundle.
        @Override
        public Bundle getPurchases(int apiVersion, String packageName, String type,
                String continuationToken) {
            Bundle owned = new Bundle();
            owned.putStringArrayList("INAPP_PURCHASE_ITEM_LIST",
                    new ArrayList<>(List.of("android.test.purchased", "other.sku")));
            return owned;
        }
    };

    @Test
    public void restoresAndBuysTheTablesSku() {
        // With a null component name, the controller's bindService hands it store as its binder.
        shadowOf(getApplication()).setComponentNameAndServiceForBindService(null, store);
        Activity activity = Robolectric.setupActivity(SampleActivity.class);
        activity.findViewById(R.id.btn_restore).performClick();
        // No BUY_INTENT comes back, so requestPurchase only logs an error; the purchase result is
        // injected by hand below.
        activity.findViewById(R.id.btn_purchase_item).performClick();
        Intent paid = new Intent().putExtra("INAPP_PURCHASE_DATA",
                "{\"productId\":\"android.test.purchased\"}");
        int code = IAPController.PURCHASE_REQUEST;
        // A cancelled result must add no log line, which is why only one purchase entry is
        // expected.
        shadowOf(activity).callOnActivityResult(code, Activity.RESULT_CANCELED, paid);
        shadowOf(activity).callOnActivityResult(code, Activity.RESULT_OK, paid);
        assertEquals(List.of("onRestoreResponse Called: Restoring: android.test.purchased",
                "onPurchaseResponse Called: Purchasing: android.test.purchased"),
                ShadowLog.getLogsForTag(SampleActivity.TAG).stream().map(log -> log.msg).toList());
    }
}
