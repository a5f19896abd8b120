/*
 * Wraps one purchase JSON object together with its purchaseTime key, a status and an upload flag.
 * The status and the flag are written back into the JSON, so persisting the JSON keeps them.
 */
package com.google.vending;

import androidx.annotation.NonNull;

import org.json.JSONException;
import org.json.JSONObject;

public final class PurchaseRecord {

    public JSONObject json;
    String purchaseTime;
    public int status;
    boolean uploaded;

    PurchaseRecord() {
        this.purchaseTime = "";
        this.status = 0;
        this.uploaded = false;
    }

    /**
     * This must be called before setStatus or setUploaded, because both write into json; a JSON
     * without purchaseTime throws JSONException here.
     */
    final PurchaseRecord fromJson(@NonNull JSONObject json) throws JSONException {
        this.json = json;
        this.purchaseTime = this.json.getString("purchaseTime");
        return this;
    }

    final PurchaseRecord setStatus(int status) throws JSONException {
        this.status = status;
        this.json.put("status", this.status);
        return this;
    }

    final PurchaseRecord setUploaded(boolean uploaded) throws JSONException {
        this.uploaded = uploaded;
        this.json.put("uploaded", this.uploaded);
        return this;
    }
}
