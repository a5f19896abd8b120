/*
 * Runs the checks before one purchase of a SKU with its payload. It tests billing readiness,
 * subscription support and an available network in that order, reports any failure through
 * payFailed, and calls handlePurchase only when all three pass.
 */
package com.google.vending;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import plugin.billing.core.BillingManager;

public final class CheckNetworkTask implements Runnable {

    final BillingManager owner;
    final String sku;
    final String payload;

    public CheckNetworkTask(BillingManager owner, String sku, String payload) {
        this.owner = owner;
        this.sku = sku;
        this.payload = payload;
    }

    @Override
    public final void run() {
        // When billing is not ready, it only starts a connection and returns, so the purchase is
        // not retried here; ServiceConnectTask resumes it later if a pending product is set.
        if (!BillingManager.isReady(owner)) {
            BillingManager.connect(owner);
            return;
        }

        BillingManager.logEvent("step", "3");

        if (BillingManager.isSubsPurchase(owner) && !BillingManager.isSubsSupported(owner)) {
            BillingManager.payFailed(owner, "not support Sub");
            return;
        }

        // "connectivity" is the ConnectivityManager service name, and a null manager is treated
        // the same as having no network.
        ConnectivityManager connectivityManager = (ConnectivityManager) BillingManager.getContext(owner).getSystemService("connectivity");
        if (connectivityManager == null) {
            BillingManager.payFailed(owner, "no network");
            return;
        }

        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        if (networkInfo == null || !networkInfo.isAvailable()) {
            BillingManager.payFailed(owner, "no network");
            return;
        }

        BillingManager.logEvent("step", "4");
        BillingManager.handlePurchase(owner, sku, payload);
    }
}
