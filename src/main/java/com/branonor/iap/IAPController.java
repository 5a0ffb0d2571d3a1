/*
 * Binds to Google Play's billing service on OnCreate and keeps the connected binder in mService,
 * which requestPurchase and requestRestore both call, so they need the connection to be up first.
 * A purchase starts a buy intent under PURCHASE_REQUEST. The hosting activity must pass its
 * onActivityResult arguments to handleActivityResult, which reports the bought product id to
 * mListener. A restore reports each owned sku that the table marks true, so the listener must be
 * set before either kind of result arrives.
 */
package com.branonor.iap;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Hashtable;

// Buys and restores skus through Google Play's billing service.
public class IAPController implements ServiceConnection {
    static final String TAG = "IAPController";
    /**
     * Links the buy flow started in requestPurchase to the result that handleActivityResult
     * accepts.
     */
    static final int PURCHASE_REQUEST = 10001;
    Activity mActivity;
    /**
     * Only skus mapped to TRUE are restorable; skus that are missing or mapped to false are
     * skipped.
     */
    Hashtable<String, Boolean> mSkuTable;
    IInAppBillingService mService;
    IAPResponseListener mListener;

    public IAPController(Activity activity, String base64EncodedPublicKey) {
        mActivity = activity;
    }

    public void OnCreate(Hashtable<String, Boolean> skuTable) {
        mSkuTable = skuTable;
        // Binding is asynchronous, so mService stays null until onServiceConnected runs.
        mActivity.bindService(new Intent("com.android.vending.billing.InAppBillingService.BIND")
                .setPackage("com.android.vending"), this, Activity.BIND_AUTO_CREATE);
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        // Cleared again in onServiceDisconnected, so later calls meet a null service.
        mService = (IInAppBillingService) service;
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        mService = null;
    }

    public void setIapResponseListener(IAPResponseListener listener) {
        mListener = listener;
    }

    public void requestPurchase(String itemSKU, Activity activity) {
        try {
            // If mService is null or the returned bundle holds no BUY_INTENT, the
            // NullPointerException is caught and logged; no flow starts and the listener hears
            // nothing.
            activity.startIntentSenderForResult(mService.getBuyIntent(3, activity.getPackageName(),
                    itemSKU, "inapp", "").<android.app.PendingIntent>getParcelable("BUY_INTENT")
                    .getIntentSender(), PURCHASE_REQUEST, new Intent(), 0, 0, 0);
        } catch (NullPointerException | IntentSender.SendIntentException e) {
            Log.e(TAG, "Purchase of " + itemSKU + " not started", e);
        }
    }

    public void requestRestore() {
        // For example, owned [android.test.purchased, other.sku] with only android.test.purchased
        // marked true reports just that one.
        for (String sku : mService.getPurchases(3, mActivity.getPackageName(), "inapp", null)
                .getStringArrayList("INAPP_PURCHASE_ITEM_LIST")) {
            // Comparing through Boolean.TRUE.equals avoids unboxing a null for skus absent from
            // the table.
            if (Boolean.TRUE.equals(mSkuTable.get(sku))) {
                mListener.onRestoreResponse(sku);
            }
        }
    }

    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == PURCHASE_REQUEST && resultCode == Activity.RESULT_OK) {
            try {
                // For the purchase data {"productId":"android.test.purchased"}, the listener
                // receives android.test.purchased.
                mListener.onPurchaseResponse(new JSONObject(
                        data.getStringExtra("INAPP_PURCHASE_DATA")).getString("productId"));
            } catch (JSONException e) {
                Log.e(TAG, "Unreadable purchase data", e);
            }
        }
        // Returns true for every result under our request code, cancelled or failed included, so
        // the caller treats it as consumed.
        return requestCode == PURCHASE_REQUEST;
    }
}
