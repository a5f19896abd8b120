package com.google.firebase.auth;

/** Stand-in: a Facebook access token as a Firebase credential. */
public class FacebookAuthProvider {
    public static AuthCredential getCredential(String accessToken) {
        return new AuthCredential("facebook.com", accessToken);
    }
}
