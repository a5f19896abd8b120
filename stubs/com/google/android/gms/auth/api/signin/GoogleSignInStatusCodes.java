package com.google.android.gms.auth.api.signin;

import com.google.android.gms.common.api.CommonStatusCodes;

/** Stand-in for Google sign-in's status codes. */
public class GoogleSignInStatusCodes extends CommonStatusCodes {
    public static final int SIGN_IN_FAILED = 12500;
    public static final int SIGN_IN_CANCELLED = 12501;

    /**
     * This stub lacks Google's 12502 case, sign-in in progress.
     */
    public static String getStatusCodeString(int code) {
        switch (code) {
            case SIGN_IN_FAILED:
                return "A non-recoverable sign in failure occurred";
            case SIGN_IN_CANCELLED:
                return "Sign in action cancelled";
            default:
                return CommonStatusCodes.getStatusCodeString(code);
        }
    }
}
