/*
 * Callbacks through which billing reports payment outcomes, owned subscriptions, the product list,
 * config data and order uploads.
 */
package com.iap.billing;

import java.util.ArrayList;

/**
 * What the billing manager reports back to the game.
 */
public interface PayListener {
    void onPaySuccess(String orderId);

    void onPayFailed(String msg);

    void onPayCancel();

    void onQuerySubsProducts(ArrayList owndProducts);

    void onRequestProducts(ArrayList productList);

    void onConfigData(String config);

    void onConfigDataFailed(String fail);

    void onOrderUploaded();

    void onOrderUploadedFailed();
}
