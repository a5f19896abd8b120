/*
 * Wraps one private SharedPreferences file. Reads go straight to the file, while puts gather in a
 * single editor that is made on demand; apply commits it and then drops it.
 */
package com.plugins.lib.base;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * A named SharedPreferences file; puts are kept until apply.
 */
public class Preferences {
    private final SharedPreferences mPreferences;
    /**
     * Null between batches; the first put after an apply creates it.
     */
    private SharedPreferences.Editor mEditor;

    public Preferences(Context context, String name) {
        mPreferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public String getString(String key, String defValue) {
        return mPreferences.getString(key, defValue);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return mPreferences.getBoolean(key, defValue);
    }

    public void putString(String key, String value) {
        editor().putString(key, value);
    }

    public void putBoolean(String key, boolean value) {
        editor().putBoolean(key, value);
    }

    public void apply() {
        if (mEditor != null) {
            // Until this runs, puts are not visible to getString or getBoolean and are not saved.
            mEditor.apply();
            // Dropped so the next put starts a new editor.
            mEditor = null;
        }
    }

    private SharedPreferences.Editor editor() {
        if (mEditor == null) mEditor = mPreferences.edit();
        return mEditor;
    }
}
