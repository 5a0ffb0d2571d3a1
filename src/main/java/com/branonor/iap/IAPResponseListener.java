/*
 * Callbacks from IAPController for a completed purchase and for each restored sku.
 */
package com.branonor.iap;

public interface IAPResponseListener {
    void onPurchaseResponse(String itemSKU);

    void onRestoreResponse(String itemSKU);
}
