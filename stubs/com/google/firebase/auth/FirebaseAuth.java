package com.google.firebase.auth;

import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * Stand-in for Firebase Auth (a sign-in service is not rebuilt here): a credential whose token
 * reads back signs in a user whose uid is fixed per provider account; the signed-in user stays
 * until signOut.
 */
public class FirebaseAuth {
    private static FirebaseAuth instance;
    private FirebaseUser currentUser;

    public static synchronized FirebaseAuth getInstance() {
        if (instance == null) instance = new FirebaseAuth();
        return instance;
    }

    public synchronized FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public synchronized Task<AuthResult> signInWithCredential(AuthCredential credential) {
        try {
            JSONObject claims = credential.claims();
            String account = credential.provider + ":" + claims.getString("sub");
            String uid = UUID.nameUUIDFromBytes(account.getBytes(StandardCharsets.UTF_8)).toString().replace("-", "").substring(0, 28);
            String picture = claims.optString("picture", "");
            currentUser = new FirebaseUser(uid, claims.optString("name"), picture.isEmpty() ? null : Uri.parse(picture), "firebase");
            return Tasks.forResult(new AuthResult(currentUser));
        } catch (Exception e) {
            return Tasks.forException(new IllegalArgumentException("The supplied auth credential is malformed", e));
        }
    }

    public synchronized void signOut() {
        currentUser = null;
    }
}
