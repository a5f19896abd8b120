/*
 * Callbacks for a banner ad's load succeeding or failing.
 */
package com.adListener;

public interface BannerAdListener {
    void adLoadSuccess();

    void adLoadFailed();
}
