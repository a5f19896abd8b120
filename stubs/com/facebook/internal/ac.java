package com.facebook.internal;

/**
 * Stand-in for the ad SDK's per-unit context: the unit's format and placement, and where its
 * events go (m).
 */
public class ac {
    public final String format;
    public final String placement;

    public ac(String format, String placement) {
        this.format = format;
        this.placement = placement;
    }
}
