package com.facebook.internal;

/**
 * The age gate's wheel placeholders and the indices they stand at, where each wheel starts.
 */
public class nb {
    public static final String W = "Year";
    public static final String X = "Month";
    public static final int ae = 20;
    public static final int af = 6;
}
