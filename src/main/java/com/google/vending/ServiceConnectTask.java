/*
 * Finishes billing setup once the service binds: it stores the service interface, requires in-app
 * billing support, records whether subscriptions are supported, marks the manager ready and
 * resumes any pending purchase. Every failure path clears the service and the ready flag, so
 * CheckNetworkTask reconnects instead of buying.
 */
package com.google.vending;

import android.os.IBinder;

import com.android.vending.billing.IInAppBillingService;

import plugin.billing.core.BillingManager;

final class ServiceConnectTask implements Runnable {

    final BillingServiceConnection connection;
    final IBinder service;

    ServiceConnectTask(BillingServiceConnection connection, IBinder service) {
        this.connection = connection;
        this.service = service;
    }

    @Override
    public final void run() {
        BillingManager.setBillingService(connection.owner, IInAppBillingService.Stub.asInterface(service));
        // The flag is reset first, so a true value left from an earlier connection cannot survive
        // a failed check.
        BillingManager.setSubsSupported(connection.owner, false);
        try {
            // A nonzero in-app result disables billing and returns without calling payFailed.
            if (BillingManager.getBillingService(connection.owner).isBillingSupported(3, BillingManager.getContext(connection.owner).getPackageName(), "inapp") != 0) {
                BillingManager.setBillingService(connection.owner, null);
                BillingManager.setReady(connection.owner, false);
                return;
            }

            if (BillingManager.getBillingService(connection.owner).isBillingSupported(3, BillingManager.getContext(connection.owner).getPackageName(), "subs") == 0) {
                BillingManager.setSubsSupported(connection.owner, true);
            }

            // Ready is set before onBillingReady and the resume, so isReady already returns true
            // while they run.
            BillingManager.setReady(connection.owner, true);
            BillingManager.onBillingReady(connection.owner);

            if (BillingManager.getPendingProduct(connection.owner) != null) {
                // A resume error is caught here so it never reaches the outer handler, which would
                // tear down a working connection.
                try {
                    BillingManager.resumePurchase(BillingManager.getPendingProduct(connection.owner), BillingManager.isSubsPurchase(connection.owner));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            BillingManager.setBillingService(connection.owner, null);
            BillingManager.setReady(connection.owner, false);
            BillingManager.setSubsSupported(connection.owner, false);
            // Only a purchase waiting on this connection is told about the failure.
            if (BillingManager.getPendingProduct(connection.owner) != null) {
                BillingManager.payFailed(connection.owner, "not connect pay");
            }
        }
    }
}
