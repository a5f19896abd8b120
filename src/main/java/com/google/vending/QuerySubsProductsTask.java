/*
 * Fetches subscription products through the BillingManager singleton and passes them to its
 * listener, if one is set.
 */
package com.google.vending;

import java.util.ArrayList;

import plugin.billing.core.BillingManager;

public final class QuerySubsProductsTask implements Runnable {

    @Override
    public final void run() {
        try {
            ArrayList subItems = BillingManager.querySubsProducts(BillingManager.getInstance());
            if (BillingManager.getListener(BillingManager.getInstance()) != null) {
                BillingManager.getListener(BillingManager.getInstance()).onQuerySubsProducts(subItems);
            }
        } catch (Exception e) {
            // A failure still reaches the listener, as an empty list, so a set listener gets one
            // callback either way.
            if (BillingManager.getListener(BillingManager.getInstance()) != null) {
                BillingManager.getListener(BillingManager.getInstance()).onQuerySubsProducts(new ArrayList());
            }
        }
    }
}
