/*
 * Callback that carries one string value back to the caller.
 */
package com.plugins.lib.base;

public interface CallBack {
    void onCallBack(String value);
}
