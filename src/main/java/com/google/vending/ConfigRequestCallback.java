/*
 * Handles the result of the config request: on success the text is stored through
 * PurchaseStore.setConfig, in memory and on disk, before the listener hears of it; on failure only
 * the message is forwarded.
 */
package com.google.vending;

import com.plugins.lib.base.RequestCallback;

import plugin.billing.core.BillingManager;

public final class ConfigRequestCallback implements RequestCallback {

    final BillingManager owner;

    public ConfigRequestCallback(BillingManager owner) {
        this.owner = owner;
    }

    @Override
    public final void onRequestFailed(int errorCode, String errorMessage) {
        // The errorCode is dropped, and nothing happens when no listener is set.
        if (BillingManager.getListener(owner) != null) {
            BillingManager.getListener(owner).onConfigDataFailed(errorMessage);
        }
    }

    @Override
    public final void onRequestSuccess(String result) {
        PurchaseStore.setConfig(result);
        if (BillingManager.getListener(owner) != null) {
            BillingManager.getListener(owner).onConfigData(result);
        }
    }
}
