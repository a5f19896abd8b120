/*
 * All state lives in one static instance. init creates it for an activity, loads PurchaseStore and
 * binds the service, and the com.google.vending tasks read and write its fields through the static
 * accessors in the second region. purchase hands the sku and a fresh UUID to CheckNetworkTask.
 * handlePurchase opens the buy screen with request code 1001, and the answer returns through
 * handleActivityResult. Price requests made before the service is ready wait in
 * mPendingPriceRequest until onBillingReady.
 */
package plugin.billing.core;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.android.vending.billing.IInAppBillingService;
import com.google.vending.BillingServiceConnection;
import com.google.vending.CheckNetworkTask;
import com.google.vending.ConfigRequestCallback;
import com.google.vending.ConsumePurchaseTask;
import com.google.vending.ProductsQueryTask;
import com.google.vending.PurchaseRecord;
import com.google.vending.PurchaseStore;
import com.google.vending.QuerySubsProductsTask;
import com.iap.billing.PayListener;
import com.plugin.analytics.AnalyticsAgent;
import com.plugins.lib.base.NetWorkHelper;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Map;
import java.util.UUID;

import lansavan.cd.sdk.log.LogCenter;
import lansavan.cd.sdk.tools.Tools;

/**
 * The one billing manager: binds the Play billing service (API 3), asks prices, runs purchases
 * through the buy intent, keeps paid orders in PurchaseStore and uploads them when delivered.
 */
public class BillingManager {
    /**
     * Version 3 of the billing service API, passed to each service call in this class.
     */
    private static final int API_VERSION = 3;
    /**
     * Request code of the buy screen; handleActivityResult ignores any other code.
     */
    private static final int REQUEST_CODE_BUY = 1001;
    /**
     * Response codes used by the service and the buy intent: 0 means success and 1 means the user
     * cancelled.
     */
    private static final int RESPONSE_OK = 0;
    private static final int RESPONSE_USER_CANCELED = 1;

    /**
     * While this is null, the game-side entry points other than init do nothing or return empty
     * results.
     */
    private static BillingManager sInstance;

    private final Activity mActivity;
    private final BillingServiceConnection mConnection = new BillingServiceConnection(this);
    private IInAppBillingService mService;
    private PayListener mListener;
    /**
     * These are volatile so that a value written on one thread is seen on the others.
     */
    private volatile boolean mReady;
    private volatile boolean mSubsSupported;
    private boolean mBound;
    private boolean mSubsPurchase;
    private String mCurrentSku;
    /**
     * Set by purchase and cleared by handlePurchase, payFailed and handleActivityResult. While it
     * is set, a failed bind reports the purchase as failed.
     */
    private String mPendingProduct;
    /**
     * Holds inAppSkus first and subSkus second.
     */
    private ArrayList<String>[] mPendingPriceRequest;

    private BillingManager(Activity activity) {
        mActivity = activity;
    }

    //region game side
    public static void init(Activity activity) {
        // Calling again with the same activity keeps the running instance; a different activity
        // releases the old one and starts over.
        if (sInstance != null && sInstance.mActivity == activity) return;
        release();
        sInstance = new BillingManager(activity);
        PurchaseStore.load(activity);
        // connect reports a failure only when a product is pending, which a fresh instance never
        // has.
        connect(sInstance);
    }

    public static void setPayListener(PayListener listener) {
        if (sInstance != null) sInstance.mListener = listener;
    }

    /**
     * Sends the orders not yet uploaded and asks the config server for the purchase config.
     */
    public static void start() {
        if (sInstance == null) return;
        PurchaseStore.uploadPending(sInstance.mActivity);
        JSONObject body = new JSONObject();
        try {
            body.put("packageName", sInstance.mActivity.getPackageName());
            body.put("config", PurchaseStore.getConfig());
        } catch (Exception ignored) {
        }
        String server = isDebug() ? "" : "";
        NetWorkHelper.post(sInstance.mActivity, NetWorkHelper.log1(server), body, new ConfigRequestCallback(sInstance));
    }

    /**
     * Prices come back through onRequestProducts; asked before the service is ready, they are
     * asked once it is.
     */
    @SuppressWarnings("unchecked")
    public static void requestProductPrices(ArrayList<String> inAppSkus, ArrayList<String> subSkus) {
        if (sInstance == null) return;
        // Only the last request made before readiness is kept, and onBillingReady replays it.
        if (!sInstance.mReady) {
            sInstance.mPendingPriceRequest = new ArrayList[]{inAppSkus, subSkus};
            return;
        }
        // The query runs on a new thread, off the caller's thread.
        new Thread(new ProductsQueryTask(inAppSkus, subSkus)).start();
    }

    public static void purchase(String sku, boolean isSub) {
        if (sInstance == null) return;
        sInstance.mCurrentSku = sku;
        sInstance.mSubsPurchase = isSub;
        // Marking the product as pending lets connect see a purchase that is in progress.
        sInstance.mPendingProduct = sku;
        logEvent("step", "1");
        // run is called directly, so the task runs on the calling thread; the random UUID gives
        // each attempt its own value.
        new CheckNetworkTask(sInstance, sku, UUID.randomUUID().toString()).run();
    }

    public static void resumePurchase(String sku, boolean isSub) {
        purchase(sku, isSub);
    }

    /**
     * The purchase data of the owned subscriptions; empty without the service.
     */
    public static ArrayList<String> queryOwnedProducts() {
        // A null instance or a missing service throws inside querySubsProducts, and that is turned
        // into an empty list.
        try {
            return querySubsProducts(sInstance);
        } catch (Exception e) {
            return new ArrayList<>();
        }
    }

    /**
     * Marks the stored, undelivered purchase of productId delivered and uploads it; in-app
     * products are consumed so they can be bought again.
     */
    public static void doOrder(String productId, boolean isSub) {
        if (sInstance == null) return;
        // Only the first undelivered record (status 0) whose purchase JSON names productId is
        // handled; later matches wait for another call.
        for (Object entry : PurchaseStore.purchases.entrySet()) {
            Map.Entry<?, ?> e = (Map.Entry<?, ?>) entry;
            PurchaseRecord record = (PurchaseRecord) e.getValue();
            if (record.status == 0 && productId != null && productId.equals(record.json.optString("productId"))) {
                PurchaseStore.markAndUpload(sInstance.mActivity, (String) e.getKey());
                // Subscriptions are not consumed; an in-app product's purchaseToken is consumed on
                // a new thread.
                if (!isSub) {
                    new Thread(new ConsumePurchaseTask(record.json.optString("purchaseToken"))).start();
                }
                return;
            }
        }
    }

    public static void release() {
        // Unbinds only if bound. The instance is kept, so getInstance still returns it, now with
        // no service and not ready.
        if (sInstance != null && sInstance.mBound) {
            sInstance.mActivity.unbindService(sInstance.mConnection);
            sInstance.mBound = false;
        }
        if (sInstance != null) {
            setBillingService(sInstance, null);
            setReady(sInstance, false);
        }
    }

    /**
     * Ends a purchase with the buy intent's answer.
     */
    public static void handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (sInstance == null || requestCode != REQUEST_CODE_BUY) return;
        // Any buy result clears the pending mark, even one that then finds no listener.
        sInstance.mPendingProduct = null;
        PayListener listener = sInstance.mListener;
        if (listener == null) return;
        // No data counts as a user cancel. Data without RESPONSE_CODE counts as success and is
        // then judged by the purchase data.
        int responseCode = data == null ? RESPONSE_USER_CANCELED : data.getIntExtra("RESPONSE_CODE", RESPONSE_OK);
        String purchaseData = data == null ? null : data.getStringExtra("INAPP_PURCHASE_DATA");
        // For example, RESULT_OK with response code 1 is still a cancel, while RESULT_OK with code
        // 7 fails with "response code 7".
        if (resultCode == Activity.RESULT_CANCELED || responseCode == RESPONSE_USER_CANCELED) {
            logEvent("cancel", String.valueOf(sInstance.mCurrentSku));
            listener.onPayCancel();
            return;
        }
        if (resultCode != Activity.RESULT_OK || responseCode != RESPONSE_OK || purchaseData == null) {
            logEvent("fail", String.valueOf(responseCode));
            listener.onPayFailed("response code " + responseCode);
            return;
        }
        try {
            JSONObject purchase = new JSONObject(purchaseData);
            // Only purchaseState 0 is a success; a missing state reads as -1 and fails.
            int state = purchase.optInt("purchaseState", -1);
            if (state != 0) {
                listener.onPayFailed("purchase state " + state);
                return;
            }
            // The raw purchase JSON goes to PurchaseStore before success is reported. A missing
            // orderId lands in the catch and reports bad purchase data.
            PurchaseStore.isPurchased(purchaseData);
            logEvent("step", "5");
            listener.onPaySuccess(purchase.getString("orderId"));
        } catch (Exception e) {
            listener.onPayFailed("bad purchase data");
        }
    }
    //endregion game side

    //region used by the com.google.vending tasks
    public static BillingManager getInstance() {
        return sInstance;
    }

    /**
     * This method and the other owner-taking methods below, apart from getListener, use owner
     * without a null check.
     */
    public static Context getContext(BillingManager owner) {
        return owner.mActivity;
    }

    public static PayListener getListener(BillingManager owner) {
        return owner == null ? null : owner.mListener;
    }

    public static PayListener getOrderListener() {
        return getListener(sInstance);
    }

    public static IInAppBillingService getBillingService(BillingManager owner) {
        return owner.mService;
    }

    public static void setBillingService(BillingManager owner, IInAppBillingService service) {
        owner.mService = service;
    }

    public static boolean isReady(BillingManager owner) {
        return owner.mReady;
    }

    public static void setReady(BillingManager owner, boolean ready) {
        owner.mReady = ready;
    }

    public static boolean isSubsSupported(BillingManager owner) {
        return owner.mSubsSupported;
    }

    public static void setSubsSupported(BillingManager owner, boolean supported) {
        owner.mSubsSupported = supported;
    }

    public static boolean isSubsPurchase(BillingManager owner) {
        return owner.mSubsPurchase;
    }

    public static String getCurrentSku() {
        return sInstance == null ? null : sInstance.mCurrentSku;
    }

    public static String getPendingProduct(BillingManager owner) {
        return owner.mPendingProduct;
    }

    public static boolean isDebug() {
        return sInstance != null && Tools.isApkInDebug(sInstance.mActivity);
    }

    public static void connect(BillingManager owner) {
        // Binds the billing service by its action, limited to the com.android.vending package;
        // bindService's return value says whether the bind began.
        Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        intent.setPackage("com.android.vending");
        owner.mBound = owner.mActivity.bindService(intent, owner.mConnection, Context.BIND_AUTO_CREATE);
        if (!owner.mBound && owner.mPendingProduct != null) payFailed(owner, "not connect pay");
    }

    @SuppressWarnings("unchecked")
    public static void onBillingReady(BillingManager owner) {
        // Each time this runs, owned subscriptions are queried on a new thread and any waiting
        // price request is replayed.
        new Thread(new QuerySubsProductsTask()).start();
        ArrayList<String>[] pending = owner.mPendingPriceRequest;
        // The waiting request is cleared before the replay, so it is replayed only once.
        owner.mPendingPriceRequest = null;
        if (pending != null) requestProductPrices(pending[0], pending[1]);
    }

    /**
     * Opens the store's buy screen for sku; its answer arrives in handleActivityResult.
     */
    public static void handlePurchase(BillingManager owner, String sku, String payload) {
        // The pending mark is cleared first, so a later failed bind no longer reports this
        // purchase.
        owner.mPendingProduct = null;
        try {
            // getBuyIntent runs on the calling thread, and the item type follows mSubsPurchase as
            // set by purchase.
            Bundle bundle = owner.mService.getBuyIntent(API_VERSION, owner.mActivity.getPackageName(), sku,
                    owner.mSubsPurchase ? "subs" : "inapp", payload);
            PendingIntent buyIntent = bundle.getParcelable("BUY_INTENT");
            // A non-zero code or a missing intent fails with that code, for example "response code
            // 7".
            if (bundle.getInt("RESPONSE_CODE") != RESPONSE_OK || buyIntent == null) {
                payFailed(owner, "response code " + bundle.getInt("RESPONSE_CODE"));
                return;
            }
            // The buy screen is started on the UI thread, and handleActivityResult matches its
            // answer by REQUEST_CODE_BUY.
            owner.mActivity.runOnUiThread(() -> {
                try {
                    owner.mActivity.startIntentSenderForResult(buyIntent.getIntentSender(), REQUEST_CODE_BUY, new Intent(), 0, 0, 0);
                } catch (Exception e) {
                    payFailed(owner, "start buy failed");
                }
            });
        } catch (Exception e) {
            // Any exception from the service call, including one from a null mService, reports
            // "not connect pay".
            payFailed(owner, "not connect pay");
        }
    }

    /**
     * Clears the pending mark and tells the listener, if there is one.
     */
    public static void payFailed(BillingManager owner, String reason) {
        owner.mPendingProduct = null;
        if (owner.mListener != null) owner.mListener.onPayFailed(reason);
    }

    /**
     * The prices of the skus the store knows, in the store's order.
     */
    public static ArrayList queryProducts(ArrayList skus, String type) {
        ArrayList<String> prices = new ArrayList<>();
        // With no instance, no service or no skus, an empty list is returned without calling the
        // service.
        if (sInstance == null || sInstance.mService == null || skus == null || skus.isEmpty()) return prices;
        try {
            Bundle query = new Bundle();
            query.putStringArrayList("ITEM_ID_LIST", new ArrayList<String>(skus));
            Bundle details = sInstance.mService.getSkuDetails(API_VERSION, sInstance.mActivity.getPackageName(), type, query);
            ArrayList<String> list = details.getStringArrayList("DETAILS_LIST");
            // Items are read only with response code 0. An item without a price throws and ends
            // the loop, keeping the prices read before it.
            if (details.getInt("RESPONSE_CODE") == RESPONSE_OK && list != null) {
                for (String item : list) prices.add(new JSONObject(item).getString("price"));
            }
        } catch (Exception e) {
            LogCenter.e("query products failed: " + e.getMessage());
        }
        return prices;
    }

    /**
     * The purchase data of the owned subscriptions.
     */
    public static ArrayList querySubsProducts(BillingManager owner) throws Exception {
        // Throws when owner or its service is null; queryOwnedProducts catches this.
        Bundle owned = owner.mService.getPurchases(API_VERSION, owner.mActivity.getPackageName(), "subs", null);
        ArrayList<String> list = owned.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
        // A bundle without the list gives an empty list, not null.
        return list == null ? new ArrayList<String>() : list;
    }

    public static void logEvent(String key, String value) {
        try {
            // Each event is logged under billing as one-key JSON, so step 1 becomes {"step":"1"};
            // errors are ignored.
            AnalyticsAgent.logEvent("billing", new JSONObject().put(key, value).toString());
        } catch (Exception ignored) {
        }
    }
    //endregion
}
