package com.facebook.login;

/** Stand-in for a Facebook login's result; the signed-in token is AccessToken's current one. */
public class LoginResult {
}
