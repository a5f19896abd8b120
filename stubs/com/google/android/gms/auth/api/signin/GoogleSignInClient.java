package com.google.android.gms.auth.api.signin;

import android.content.Intent;

/** Stand-in for Google sign-in's client: its intent opens the sign-in screen. */
public class GoogleSignInClient {
    private final GoogleSignInOptions options;

    GoogleSignInClient(GoogleSignInOptions options) {
        this.options = options;
    }

    public Intent getSignInIntent() {
        return new Intent("com.google.android.gms.auth.GOOGLE_SIGN_IN")
                .putExtra("server_client_id", options.serverClientId);
    }
}
