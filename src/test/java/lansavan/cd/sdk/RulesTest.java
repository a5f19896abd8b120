/*
 * Checks edge cases that the SDK's jobs rely on. These are loading stored purchase records,
 * requests lacking what they need getting no reply, document creation refusing empty names and not
 * re-reporting an existing document, and a failed install-referrer setup storing nothing. Each
 * test calls the class directly or through sdk() and asserts only what it leaves behind or sends.
 */
package lansavan.cd.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.android.installreferrer.api.InstallReferrerClient;
import com.google.ana.InstallReferrerListener;
import com.google.vending.PurchaseRecord;
import com.google.vending.PurchaseStore;
import com.plugins.lib.base.Preferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import lansavan.cd.sdk.firestore.FirestoreCenter;
import lansavan.cd.sdk.firestore.dao.OnCheckAddListener;
import lansavan.cd.sdk.tools.Tools;

/** The rules the jobs rest on, at their edges. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest extends Fixture {
    @Test
    public void storedOrdersLoadLegacyRecordsAndSkipBrokenOnes() throws Exception {
        // Three stored records: a legacy one with status 2 and no uploaded flag, one with uploaded
        // false, and one without purchaseTime. Only the first two load, keyed by purchaseTime.
        Files.write(new File(app.getFilesDir(), "l.dat").toPath(), ("[{\"purchaseTime\":\"1\",\"status\":2},"
                + "{\"purchaseTime\":\"2\",\"status\":0,\"uploaded\":false},{\"status\":0}]").getBytes());
        PurchaseStore.load(app);
        assertEquals(2, PurchaseStore.purchases.size());
        // The legacy record is loaded with status 1 and marked uploaded.
        PurchaseRecord legacy = (PurchaseRecord) PurchaseStore.purchases.get("1");
        assertEquals(1, legacy.status);
        assertTrue(legacy.json.getBoolean("uploaded"));
        // inspect finds record 2, yet isPurchased is false for it and true for the legacy record,
        // so being stored alone does not make isPurchased true.
        assertTrue(PurchaseStore.inspect("2"));
        assertFalse(PurchaseStore.isPurchased("{\"purchaseTime\":\"2\"}"));
        assertTrue(PurchaseStore.isPurchased("{\"purchaseTime\":\"1\"}"));
        assertEquals("{}", PurchaseStore.getConfig());
    }

    @Test
    public void requestsWithoutWhatTheyNeedDoNothing() {
        // The price request has an empty second argument and the Firestore calls run with nobody
        // signed in; none of these reply to Unity.
        launch(null);
        sdk().InitGameSDK();
        sdk().GetIapPrice("a", "");
        sdk().getFirebaseDocData("users", "key");
        sdk().updateOrAddDocData("users", "key", "{\"data\":\"{}\"}");
        idle();
        assertTrue(sent("OnIapPrice").isEmpty());
        assertTrue(sent("OnGetStoreData").isEmpty());
        assertTrue(sent("OnUpdateOrAddData").isEmpty());
        // jsonString2Bundle gives null both for a JSON array and for text that is not JSON.
        assertNull(Tools.jsonString2Bundle("[1,2]"));
        assertNull(Tools.jsonString2Bundle("not json"));
    }

    @Test
    public void createDocRejectsEmptyNamesAndLeavesAnExistingDocument() {
        launch(null);
        FirestoreCenter center = new FirestoreCenter(activity);
        List<OnCheckAddListener.CheckResult> results = new ArrayList<>();
        // An empty collection name fails at once, before any idle(). The first real create reports
        // Success after idle, and creating the same document again reports nothing, leaving two
        // results.
        center.createDoc("", "doc", results::add);
        assertEquals(OnCheckAddListener.CheckResult.Failed, results.get(0));
        center.createDoc("users", "doc", results::add);
        idle();
        assertEquals(OnCheckAddListener.CheckResult.Success, results.get(1));
        center.createDoc("users", "doc", results::add);
        idle();
        assertEquals(2, results.size());
    }

    @Test
    public void failedReferrerSetupSavesNothing() {
        Preferences prefs = new Preferences(app, "user");
        // SERVICE_UNAVAILABLE at setup leaves install_reference unset in the user preferences.
        new InstallReferrerListener(InstallReferrerClient.newBuilder(app).build(), prefs, app)
                .onInstallReferrerSetupFinished(InstallReferrerClient.InstallReferrerResponse.SERVICE_UNAVAILABLE);
        assertNull(prefs.getString("install_reference", null));
    }
}
