/*
 * Single callback run when config constants are available.
 */
package com.adListener;

public interface ConfigConstantListener {
    void onConfigConstant();
}
