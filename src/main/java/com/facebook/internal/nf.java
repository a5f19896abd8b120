package com.facebook.internal;

/**
 * Receives the age gate's answer: a year and month, or "0", "0" when it was cancelled.
 */
public interface nf {
    void h(String year, String month);
}
