/*
 * Keeps purchase records in memory, keyed by purchaseTime, and mirrors them to l.dat in the app
 * files directory, along with a cached config string in 2.dat. load must run first because it sets
 * the directory that every later write uses. A new receipt enters with status 0 and not uploaded,
 * markAndUpload moves it to status 1 and sends it, and isPurchased returns true only for status 1.
 */
package com.google.vending;

import android.content.Context;
import android.text.TextUtils;

import com.plugins.lib.base.FileHelper;
import com.plugins.lib.base.NetWorkHelper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONObject;

import plugin.billing.core.BillingManager;

public final class PurchaseStore {

    private static String cachedConfig = "{}";
    /**
     * Maps a purchaseTime string to its PurchaseRecord; a second record with the same purchaseTime
     * replaces the first.
     */
    public static Hashtable purchases = new Hashtable();
    private static String storageDir = "";

    public static void load(Context context) {
        storageDir = context.getFilesDir().getPath();
        String data = FileHelper.readFile(storageDir + "/l.dat");
        // The table is cleared before parsing, so a file that cannot be parsed as a JSON array
        // leaves the store empty rather than holding stale entries.
        purchases.clear();
        try {
            JSONArray jsonArray = new JSONArray(data);
            int length = jsonArray.length();
            for (int i = 0; i < length; i++) {
                try {
                    JSONObject jsonOrder = jsonArray.getJSONObject(i);
                    // Reading the status also writes it back into the record's JSON, and a record
                    // missing purchaseTime or status throws and is skipped on its own.
                    PurchaseRecord record = new PurchaseRecord().fromJson(jsonOrder).setStatus(jsonOrder.getInt("status"));
                    if (jsonOrder.has("uploaded")) {
                        record.setUploaded(jsonOrder.getBoolean("uploaded"));
                    } else {
                        // records without an upload flag and with status 2 count as uploaded
                        if (record.status == 2) {
                            // Such a record is also moved to status 1, so isPurchased reports it;
                            // records with other statuses and no flag keep the default false and
                            // will be uploaded.
                            record.setStatus(1).setUploaded(true);
                        }
                    }
                    purchases.put(record.purchaseTime, record);
                } catch (Exception e) {
                    // skip a malformed record
                }
            }
        } catch (Exception e) {
        }

        cachedConfig = FileHelper.readFile(context.getFilesDir().getPath() + "/2.dat");
        if (cachedConfig == null) {
            cachedConfig = "{}";
        }
    }

    public static boolean inspect(String key) {
        if (TextUtils.isEmpty(key)) {
            return false;
        }
        return purchases.containsKey(key);
    }

    public static synchronized void uploadPending(Context context) {
        ArrayList pending = new ArrayList();
        for (PurchaseRecord record : (Collection<PurchaseRecord>) purchases.values()) {
            if (!record.uploaded) {
                pending.add(record);
            }
        }
        if (pending.size() > 0) {
            upload(context, pending);
        }
    }

    public static synchronized void addPurchase(String receipt) {
        // Invalid JSON or a receipt without purchaseTime is ignored silently; otherwise the record
        // goes in with status 0, not uploaded, and the whole file is rewritten.
        try {
            JSONObject json = new JSONObject(receipt);
            PurchaseRecord record = new PurchaseRecord().fromJson(json).setStatus(0).setUploaded(false);
            purchases.put(record.purchaseTime, record);
            persist();
        } catch (Exception e) {
        }
    }

    private static void persist() {
        try {
            JSONArray jsonArray = new JSONArray();
            // The whole file is rewritten from every record's JSON, so changes made through the
            // PurchaseRecord setters are saved as well.
            for (PurchaseRecord record : (Collection<PurchaseRecord>) purchases.values()) {
                jsonArray.put(record.json);
            }
            FileHelper.writeFile(storageDir + "/l.dat", jsonArray.toString());
        } catch (Exception e) {
        }
    }

    private static synchronized void upload(Context context, ArrayList records) {
        if (records.size() > 0) {
            JSONObject jsonObject = new JSONObject();
            JSONArray orders = new JSONArray();
            for (int i = 0; i < records.size(); i++) {
                PurchaseRecord record = (PurchaseRecord) records.get(i);
                orders.put(record.json);
            }
            try {
                // The request body is {"orders": [...], "_cloudApiVersion": 4}; with three pending
                // records, orders holds those three JSON objects.
                jsonObject.put("orders", orders);
                jsonObject.put("_cloudApiVersion", 4);
            } catch (Exception e) {
            }
            String server = BillingManager.isDebug() ? "" : "";
            NetWorkHelper.post(context, NetWorkHelper.log1(server), jsonObject, new OrderUploadCallback(records));
        }
    }

    public static String getConfig() {
        return cachedConfig;
    }

    static void setConfig(String result) {
        // The file is written under storageDir, so load must have run first for it to land in the
        // app files directory.
        PurchaseStore.cachedConfig = result;
        FileHelper.writeFile(storageDir + "/2.dat", PurchaseStore.cachedConfig);
    }

    static synchronized void markUploaded(ArrayList uploadedRecords) {
        for (int i = 0; i < uploadedRecords.size(); i++) {
            PurchaseRecord record = (PurchaseRecord) uploadedRecords.get(i);
            // These are the same objects held in purchases, so setting the flag updates the stored
            // records before persist writes them out.
            if (record != null) {
                try {
                    record.setUploaded(true);
                } catch (Exception e) {
                }
            }
        }
        persist();
    }

    public static synchronized void markAndUpload(Context context, String orderId) {
        PurchaseRecord record = (PurchaseRecord) purchases.get(orderId);
        if (record != null) {
            try {
                // Status 1 is persisted before the upload, so isPurchased reports true even if the
                // upload later fails; an unknown id does nothing at all.
                record.setStatus(1);
            } catch (Exception e) {
            }
            persist();

            ArrayList singleRecord = new ArrayList(1);
            singleRecord.add(record);
            upload(context, singleRecord);
        }
    }

    public static synchronized boolean isPurchased(String purchaseJson) {
        try {
            JSONObject object = new JSONObject(purchaseJson);
            // Example: an unseen receipt is stored by addPurchase with status 0 and this returns
            // false; after markAndUpload sets status 1, the same receipt returns true. Parse
            // errors also return false.
            String orderId = object.getString("purchaseTime");
            PurchaseRecord record = (PurchaseRecord) purchases.get(orderId);
            if (record != null) {
                if (record.status == 1) {
                    return true;
                }
            } else {
                addPurchase(purchaseJson);
            }
        } catch (Exception e) {
        }
        return false;
    }
}
