package com.android.vending.billing;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the Play Store's in-app billing service, API 3 (a billing service is not rebuilt
 * here). Stub is the store side: its catalogue is filled by whoever plays the Play Store (a test
 * or the start). It answers unpaid: a buy comes back paid only after a test's own call to pay
 * (a paid subscription is then owned), or a subscription is owned after its call to own. Only
 * the tokens of its own purchases can be consumed, once each.
 */
public interface IInAppBillingService extends IInterface {
    int isBillingSupported(int apiVersion, String packageName, String type);

    Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle);

    Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload);

    Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken);

    int consumePurchase(int apiVersion, String packageName, String purchaseToken);

    class Stub extends Binder implements IInAppBillingService {
        private static final String DESCRIPTOR = "com.android.vending.billing.IInAppBillingService";
        private final Context context;
        private final Map<String, String[]> catalogue = new LinkedHashMap<>();
        private final Map<String, Boolean> paid = new LinkedHashMap<>();
        private final ArrayList<String> ownedSubs = new ArrayList<>();
        private final ArrayList<String> unconsumedTokens = new ArrayList<>();
        public boolean subsSupported = true;
        public int consumed;

        public Stub(Context context) {
            this.context = context;
            attachInterface(this, DESCRIPTOR);
        }

        public static IInAppBillingService asInterface(IBinder binder) {
            return binder == null ? null : (IInAppBillingService) binder.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        /** Adds a product of type "inapp" or "subs" at a price. */
        public Stub addProduct(String sku, String type, String price) {
            catalogue.put(sku, new String[]{type, price});
            return this;
        }

        /** A test's own call: the next buy of sku is paid. */
        public void pay(String sku) {
            paid.put(sku, true);
        }

        /** A test's own call: the subscription sku is owned. */
        public void own(String sku) {
            try {
                ownedSubs.add(new JSONObject().put("productId", sku).put("purchaseState", 0).toString());
            } catch (Exception ignored) {
            }
        }

        /**
         * The store's answer to the buy screen its buy intent opened; a paid subscription is owned
         * after it.
         */
        public Intent answer(Intent buyRequest) {
            String sku = buyRequest.getStringExtra("sku");
            Intent result = new Intent().putExtra("RESPONSE_CODE", 0);
            if (!paid.containsKey(sku)) return result.putExtra("RESPONSE_CODE", 6);
            paid.remove(sku);
            long time = System.currentTimeMillis();
            String token = "token." + sku + "." + time;
            try {
                String data = new JSONObject().put("orderId", "GPA." + time)
                        .put("packageName", context.getPackageName()).put("productId", sku)
                        .put("purchaseTime", time).put("purchaseState", 0)
                        .put("developerPayload", buyRequest.getStringExtra("payload"))
                        .put("purchaseToken", token).toString();
                result.putExtra("INAPP_PURCHASE_DATA", data);
                String[] product = catalogue.get(sku);
                if (product != null && "subs".equals(product[0])) ownedSubs.add(data);
                unconsumedTokens.add(token);
            } catch (Exception ignored) {
            }
            return result;
        }

        @Override
        public int isBillingSupported(int apiVersion, String packageName, String type) {
            return apiVersion == 3 && ("inapp".equals(type) || ("subs".equals(type) && subsSupported)) ? 0 : 3;
        }

        @Override
        public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
            ArrayList<String> details = new ArrayList<>();
            for (String sku : skusBundle.getStringArrayList("ITEM_ID_LIST")) {
                String[] product = catalogue.get(sku);
                if (product == null || !product[0].equals(type)) continue;
                try {
                    details.add(new JSONObject().put("productId", sku).put("type", type).put("price", product[1]).toString());
                } catch (Exception ignored) {
                }
            }
            Bundle bundle = new Bundle();
            bundle.putInt("RESPONSE_CODE", 0);
            bundle.putStringArrayList("DETAILS_LIST", details);
            return bundle;
        }

        @Override
        public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
            Bundle bundle = new Bundle();
            String[] product = catalogue.get(sku);
            if (product == null || !product[0].equals(type)) {
                bundle.putInt("RESPONSE_CODE", 4);
                return bundle;
            }
            Intent buy = new Intent("com.android.vending.billing.PURCHASE").setPackage("com.android.vending")
                    .putExtra("sku", sku).putExtra("type", type).putExtra("payload", developerPayload);
            bundle.putInt("RESPONSE_CODE", 0);
            bundle.putParcelable("BUY_INTENT", PendingIntent.getActivity(context, 0, buy, PendingIntent.FLAG_UPDATE_CURRENT));
            return bundle;
        }

        @Override
        public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
            ArrayList<String> data = new ArrayList<>();
            if ("subs".equals(type)) data.addAll(ownedSubs);
            Bundle bundle = new Bundle();
            bundle.putInt("RESPONSE_CODE", 0);
            bundle.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
            return bundle;
        }

        @Override
        public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
            // 8: ITEM_NOT_OWNED, for a token this store never gave or has consumed already.
            if (!unconsumedTokens.remove(purchaseToken)) return 8;
            consumed++;
            return 0;
        }
    }
}
