package com.google.vending;

import java.util.ArrayList;

import plugin.billing.core.BillingManager;

/**
 * Task that queries the in-app and subscription products and hands the
 * combined list to the listener.
 */
public final class ProductsQueryTask implements Runnable {

    final ArrayList inAppSkus;
    final ArrayList subSkus;

    public ProductsQueryTask(ArrayList inAppSkus, ArrayList subSkus) {
        this.inAppSkus = inAppSkus;
        this.subSkus = subSkus;
    }

    @Override
    public final void run() {
        ArrayList result = new ArrayList();
        // query in-app products
        ArrayList inItems = BillingManager.queryProducts(inAppSkus, "inapp");
        // query subscription products
        ArrayList subItems = BillingManager.queryProducts(subSkus, "subs");
        result.addAll(inItems);
        result.addAll(subItems);
        if (BillingManager.getListener(BillingManager.getInstance()) != null) {
            BillingManager.getListener(BillingManager.getInstance()).onRequestProducts(result);
        }
    }
}
