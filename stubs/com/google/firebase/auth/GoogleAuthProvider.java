package com.google.firebase.auth;

/** Stand-in: a Google ID token as a Firebase credential. */
public class GoogleAuthProvider {
    public static AuthCredential getCredential(String idToken, String accessToken) {
        return new AuthCredential("google.com", idToken);
    }
}
