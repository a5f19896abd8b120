/*
 * Tests the purchase path from the game calls through BillingManager to an
 * IInAppBillingService.Stub, which Robolectric hands over when the SDK binds the Play Store
 * billing intent. playStore registers the stub with one in-app product a and one subscription s1,
 * and startGame waits until BillingManager reports ready. buy starts a purchase and idles;
 * storeAnswers then feeds the store's reply back as an activity result under request code 1001.
 * store stays null until playStore is called, so a test can install its own stub before starting
 * the game.
 */
package lansavan.cd.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.android.vending.billing.IInAppBillingService;
import com.google.vending.ConfigRequestCallback;
import com.google.vending.PurchaseStore;
import com.iap.billing.PayListener;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import plugin.billing.core.BillingManager;

@RunWith(RobolectricTestRunner.class)
public class BillingTest extends Fixture {
    private IInAppBillingService.Stub store;

    /** Plays the Play Store: its billing service with a catalogue, bound as Android binds it. */
    private void playStore(IInAppBillingService.Stub billing) {
        store = billing.addProduct("a", "inapp", "$0.99").addProduct("s1", "subs", "$4.99");
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending"),
                new ComponentName("com.android.vending", "BillingService"), store);
    }

    private void startGame() {
        // A test that has already called playStore keeps its own stub instead of getting the
        // default one.
        if (store == null) playStore(new IInAppBillingService.Stub(app));
        launch(null);
        sdk().InitGameSDK();
        // The billing connection is made after InitGameSDK returns, so this waits until it is
        // ready before any purchase.
        await(() -> BillingManager.isReady(BillingManager.getInstance()));
    }

    private void buy(String sku, boolean sub) throws Exception {
        if (sub) sdk().PurchaseProductWithIndentifierSub(sku);
        else sdk().PurchaseProductWithIndentifier(sku);
        idle();
    }

    private void storeAnswers(String sku, int resultCode) throws Exception {
        // store.answer builds the result Intent for the sku, which is delivered to the activity as
        // the reply to request 1001.
        activityResult(1001, resultCode, store.answer(new Intent().putExtra("sku", sku)));
    }

    @Test
    public void pricesComeJoinedForTheProductsTheStoreKnows() {
        startGame();
        // Only a is known among the in-app ids and s1 among the subscriptions, so b is dropped and
        // the two prices are joined by pcolorprice.
        sdk().GetIapPrice("a,b", "s1");
        await(() -> last("OnIapPrice") != null);
        assertEquals("$0.99pcolorprice$4.99", last("OnIapPrice"));
    }

    @Test
    public void purchaseEndsInSuccessCancelOrFailure() throws Exception {
        startGame();
        // store.pay marks a as paid, so the first OK answer gives an order id starting GPA. A
        // later OK answer without pay fails with response code 6, and a cancel sends PayCanceled.
        store.pay("a");
        buy("a", false);
        storeAnswers("a", Activity.RESULT_OK);
        assertTrue(last("PaySuc").startsWith("GPA."));

        buy("a", false);
        storeAnswers("a", Activity.RESULT_CANCELED);
        assertEquals(1, sent("PayCanceled").size());

        buy("a", false);
        storeAnswers("a", Activity.RESULT_OK);
        assertEquals("unpaid by default", "response code 6", last("PayFailed"));
    }

    @Test
    public void purchaseFailsWithoutSubsSupportOrNetworkOrConnection() throws Exception {
        IInAppBillingService.Stub billing = new IInAppBillingService.Stub(app);
        // With subscriptions unsupported, buying s1 fails with "not support Sub". With no active
        // network, buying a fails with "no network".
        billing.subsSupported = false;
        playStore(billing);
        startGame();
        await(() -> !BillingManager.isSubsSupported(BillingManager.getInstance()));
        buy("s1", true);
        assertEquals("not support Sub", last("PayFailed"));

        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        buy("a", false);
        assertEquals("no network", last("PayFailed"));
        closeActivity();

        resetWorld();
        // A store whose isBillingSupported throws never gives a usable connection, so a purchase
        // ends in "not connect pay".
        playStore(new IInAppBillingService.Stub(app) {
            @Override
            public int isBillingSupported(int apiVersion, String packageName, String type) {
                throw new IllegalStateException("store died");
            }
        });
        launch(null);
        sdk().InitGameSDK();
        sdk().PurchaseProductWithIndentifier("a");
        await(() -> "not connect pay".equals(last("PayFailed")));
    }

    @Test
    public void purchaseWithoutAStoreOnTheDeviceFails() throws Exception {
        // When the billing bind is refused, nothing connects and the purchase fails with "not
        // connect pay".
        shadowOf(app).declareActionUnbindable("com.android.vending.billing.InAppBillingService.BIND");
        launch(null);
        sdk().InitGameSDK();
        buy("gems_500", false);
        assertEquals("not connect pay", last("PayFailed"));
    }

    @Test
    public void subscriptionBoughtWhileTheStoreConnectsOpensTheBuyScreen() throws Exception {
        playStore(new IInAppBillingService.Stub(app));
        launch(null);
        sdk().InitGameSDK();
        // The purchase starts right after InitGameSDK, without waiting for ready. It must still
        // open the buy screen, seen as an IntentSender request, and end in success with no failure
        // sent.
        store.pay("s1");
        sdk().PurchaseProductWithIndentifierSub("s1");
        await(() -> shadowOf(activity).getLastIntentSenderRequest() != null);
        storeAnswers("s1", Activity.RESULT_OK);
        assertTrue(last("PaySuc").startsWith("GPA."));
        assertTrue(sent("PayFailed").isEmpty());
    }

    @Test
    public void paidOrdersAreStoredDeliveredAndUploaded() throws Exception {
        startGame();
        List<String> orderEvents = new ArrayList<>();
        BillingManager.setPayListener(new RecordingListener(orderEvents));
        store.pay("a");
        buy("a", false);
        storeAnswers("a", Activity.RESULT_OK);
        // Paid orders are saved as a JSON array in files/l.dat with status 0 and uploaded false.
        // Clearing PurchaseStore's static list and loading again reads the order back.
        File orders = new File(app.getFilesDir(), "l.dat");
        JSONObject stored = new JSONArray(new String(Files.readAllBytes(orders.toPath()))).getJSONObject(0);
        assertEquals("a", stored.getString("productId"));
        assertEquals(0, stored.getInt("status"));
        assertEquals(false, stored.getBoolean("uploaded"));

        PurchaseStore.purchases.clear();
        PurchaseStore.load(app);
        assertEquals("kept across a restart", 1, PurchaseStore.purchases.size());

        // DoOrder sets the stored status to 1. The upload then fails in this setup, and the
        // purchase is consumed on the store exactly once.
        sdk().DoOrder("a");
        assertEquals(1, new JSONArray(new String(Files.readAllBytes(orders.toPath()))).getJSONObject(0).getInt("status"));
        await(() -> orderEvents.contains("orderFailed") && store.consumed == 1);

        // Starting BillingManager again requests the config, which fails here. A success callback
        // with JSON reaches the listener and is stored, so getConfig returns it after a load.
        BillingManager.start();
        await(() -> orderEvents.contains("configFailed"));

        new ConfigRequestCallback(BillingManager.getInstance()).onRequestSuccess("{\"sale\":1}");
        assertTrue(orderEvents.contains("config {\"sale\":1}"));
        PurchaseStore.load(app);
        assertEquals("{\"sale\":1}", PurchaseStore.getConfig());
    }

    @Test
    public void ownedSubscriptionsAreListed() {
        startGame();
        sdk().GetOwnedProducts();
        // Owned subscriptions come back as text, [] when none are owned and ['s1'] once s1 is
        // owned. The second wait counts messages so that it does not pass on the first answer.
        await(() -> last("OnQuerySubsProductsFinish") != null);
        assertEquals("[]", last("OnQuerySubsProductsFinish"));
        store.own("s1");
        sdk().GetOwnedProducts();
        await(() -> sent("OnQuerySubsProductsFinish").size() == 2);
        assertEquals("['s1']", last("OnQuerySubsProductsFinish"));
    }

    /**
     * Records only config results and order upload outcomes, as strings, for the assertions; the
     * other callbacks do nothing.
     */
    private static class RecordingListener implements PayListener {
        private final List<String> events;

        RecordingListener(List<String> events) {
            this.events = events;
        }

        public void onPaySuccess(String orderId) { }
        public void onPayFailed(String msg) { }
        public void onPayCancel() { }
        public void onQuerySubsProducts(ArrayList owned) { }
        public void onRequestProducts(ArrayList products) { }
        public void onConfigData(String config) { events.add("config " + config); }
        public void onConfigDataFailed(String fail) { events.add("configFailed"); }
        public void onOrderUploaded() { events.add("orderUploaded"); }
        public void onOrderUploadedFailed() { events.add("orderFailed"); }
    }
}
