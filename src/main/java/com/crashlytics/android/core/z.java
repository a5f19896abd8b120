/*
 * Declares five abstract operations, including an a overload taking timestamp and metadata.
 */
package com.crashlytics.android.core;

interface z {
    d_2 b();

    void a();

    void a(long timestamp,String metadata);

    byte[] c();

    void d();
}
