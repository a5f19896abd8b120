/*
 * Bridges Android service binding to BillingManager: a connection hands the binder to
 * ServiceConnectTask on a new thread, and a disconnection clears the stored service and the ready
 * flag.
 */
package com.google.vending;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import plugin.billing.core.BillingManager;

public final class BillingServiceConnection implements ServiceConnection {

    final BillingManager owner;

    public BillingServiceConnection(BillingManager owner) {
        this.owner = owner;
    }

    @Override
    public final void onServiceConnected(ComponentName name, IBinder service) {
        // ServiceConnectTask makes remote binder calls, so it runs on its own thread instead of
        // the callback's thread.
        new Thread(new ServiceConnectTask(this, service)).start();
    }

    @Override
    public final void onServiceDisconnected(ComponentName name) {
        BillingManager.setBillingService(owner, null);
        BillingManager.setReady(owner, false);
    }
}
