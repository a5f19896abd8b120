package com.facebook.internal;

/**
 * The age gate's wheel placeholders and the indices they stand at, where each wheel starts.
 */
public class WheelPlaceholders {
    public static final String YEAR = "Year";
    public static final String MONTH = "Month";
    public static final int YEAR_INDEX = 20;
    public static final int MONTH_INDEX = 6;
}
