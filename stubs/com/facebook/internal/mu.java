package com.facebook.internal;

import android.app.Activity;
import android.widget.RelativeLayout;

/**
 * Stand-in for the ad SDK's ad-object base (an ad service is not rebuilt here): the activity and
 * layout an ad unit works in.
 */
public class mu {
    public Activity d;
    public RelativeLayout rootView;
}
