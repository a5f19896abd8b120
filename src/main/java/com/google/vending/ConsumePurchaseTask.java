/*
 * Consumes one purchase token through the billing service held by the BillingManager singleton.
 */
package com.google.vending;

import plugin.billing.core.BillingManager;

/**
 * Task responsible for consuming a previously purchased item from Google Play.
 */
public final class ConsumePurchaseTask implements Runnable {

    final String token;

    public ConsumePurchaseTask(String token) {
        this.token = token;
    }

    @Override
    public final void run() {
        try {
            // Any failure, including a null service or a remote error, is printed and swallowed,
            // so the caller never learns whether the consume worked.
            BillingManager.getBillingService(BillingManager.getInstance()).consumePurchase(3, BillingManager.getContext(BillingManager.getInstance()).getPackageName(), token);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
