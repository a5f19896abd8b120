package com.google.firebase.auth;

import android.util.Base64;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

/**
 * Stand-in for a sign-in credential: the identity provider and its token. The sign-in stand-ins
 * issue tokens in one plain form, the Base64 of {"sub","name","picture"}, as an ID token's
 * payload carries them, and the Auth stand-in reads them back.
 */
public class AuthCredential {
    final String provider;
    final String token;

    AuthCredential(String provider, String token) {
        this.provider = provider;
        this.token = token;
    }

    public static String token(String id, String name, String picture) {
        try {
            String json = new JSONObject().put("sub", id).put("name", name).put("picture", picture).toString();
            return Base64.encodeToString(json.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP | Base64.URL_SAFE);
        } catch (Exception e) {
            return "";
        }
    }

    JSONObject claims() throws Exception {
        return new JSONObject(new String(Base64.decode(token, Base64.URL_SAFE), StandardCharsets.UTF_8));
    }
}
