/*
 * Completes an order upload started by PurchaseStore.upload: on success it marks exactly the sent
 * records as uploaded, persists them and tells the order listener; on failure the records stay
 * unmarked, so a later uploadPending call sends them again.
 */
package com.google.vending;

import com.plugins.lib.base.RequestCallback;

import java.util.ArrayList;

import plugin.billing.core.BillingManager;

final class OrderUploadCallback implements RequestCallback {

    final ArrayList orders;

    OrderUploadCallback(ArrayList orders) {
        this.orders = orders;
    }

    @Override
    public final void onRequestFailed(int errorCode, String errorMessage) {
        if (BillingManager.getOrderListener() != null) {
            BillingManager.getOrderListener().onOrderUploadedFailed();
        }
    }

    @Override
    public final void onRequestSuccess(String result) {
        PurchaseStore.markUploaded(orders);
        if (BillingManager.getOrderListener() != null) {
            BillingManager.getOrderListener().onOrderUploaded();
        }
    }
}
