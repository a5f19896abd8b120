package io.fabric.sdk.android.n.e;

import android.content.Context;

import java.io.File;

/** Stand-in for Fabric's file store: the app's files folder. */
public class a_2 {
    private final Context context;

    public a_2(Context context) {
        this.context = context;
    }

    public File a() {
        return context.getFilesDir();
    }
}
