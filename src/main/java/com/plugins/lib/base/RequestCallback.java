/*
 * Result of an HTTP request: the reply text, or an error code and message.
 */
package com.plugins.lib.base;

public interface RequestCallback {
    void onRequestSuccess(String result);

    void onRequestFailed(int errorCode, String errorMessage);
}
