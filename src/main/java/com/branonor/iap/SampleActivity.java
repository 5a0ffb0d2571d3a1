package com.branonor.iap;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import java.util.Hashtable;

/**
 * Wires an IAPController to a purchase button and a restore button; outcomes come back only
 * through the listener set in onCreate.
 */
public class SampleActivity extends Activity {
    public static final String TAG = "SampleActivity";
    // The Public key of the app, obtainable from Android Developer Console.
    String base64EncodedPublicKey = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAid+zUicAsQNdJKJKmxrKjInNePe+TtkZr+YMRp1xAbHcPz1FQs2pyIB6xptWJnSz7ReSkAhl1KvLa01Lbiv9C0N7cE0Ul81n0qHyGQVagSdYIp5wWm+C8s0Jux5lJFfDhRZFAw8WRSr3qyVrHQ7TsDYQ8EYBjEsjCAPsEOqiPTxLqEAovZFa/Of3eMV7z2vEcSfCZpJeBE42qb0hHWBKaJYWdtCwiu3PJaYNBdd//XtQhYi7dZ2Lklc2GW/kLoy6nfyUtSq7YJkhI4KPXi7P5J6jdL5jX35aN6lIPt4OVgJW23GPPejvWDRLqViof5WRlfnOaobAx3zo2d2JQOFWJQIDAQAB";
    // The table that will hold skus of all supported products.
    Hashtable<String, Boolean> mSkuTable;
    // The controller that will handle in-app purchase queries, updates and purchases.
    IAPController inappControler;

    /**
     * The controller is built and given its SKU table before any click handler can run, so the
     * buttons and onActivityResult always find it assigned.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);

        // Type in all your skus into this table, each with its associated flag
        mSkuTable = new Hashtable<String, Boolean>();
        // The purchase button requests this same SKU, so the two strings must change together.
        mSkuTable.put("android.test.purchased", true);

        // Pass the activity into the inappController, which will control all interaction
        inappControler = new IAPController(this, base64EncodedPublicKey);
        // Call the onCreate of the controller with the supported skus
        inappControler.OnCreate(mSkuTable);
        // These call backs report purchase and restore responses to the client.
        inappControler.setIapResponseListener(
                new IAPResponseListener() {
                    @Override
                    public void onPurchaseResponse(String itemSKU) {
                        // Called with the purchased SKU, to update the UI or do other actions
                        Log.e(TAG, "onPurchaseResponse Called: Purchasing: " + itemSKU);
                    }

                    @Override
                    public void onRestoreResponse(String itemSKU) {
                        // Called with the restored SKU, to update the UI or do other actions
                        Log.e(TAG, "onRestoreResponse Called: Restoring: " + itemSKU);
                    }
                });

        // Setup the listening of the purchase item button
        findViewById(R.id.btn_purchase_item).setOnClickListener(new View.OnClickListener() {
            // SampleActivity.this is needed because a plain this here would be the click listener,
            // not the Activity.
            @Override
            public void onClick(View view) {
                // This method will get called when the purchase button is clicked
                inappControler.requestPurchase("android.test.purchased", SampleActivity.this);
            }
        });
        // setup the restore button, to restore all previous user's purchases
        findViewById(R.id.btn_restore).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This method will get called when the restore button is clicked
                inappControler.requestRestore();
            }
        });
    }

    /**
     * The controller sees every result first; only results it reports as not handled reach the
     * default Activity handling.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Pass on the activity result to the helper for handling
        if (!inappControler.handleActivityResult(requestCode, resultCode, data)) {
            // not handled, so handle it ourselves (here's where you'd
            // perform any handling of activity results not related to in-app
            // billing...
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
}
