package com.facebook;

import android.app.Activity;
import android.content.Intent;

import com.facebook.login.LoginResult;
import com.google.firebase.auth.AuthCredential;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Facebook's callback manager (a sign-in service is not rebuilt here). The login
 * screen's answer is an activity result: OK with the account's "id", "name" and "picture" signs
 * in (access token and profile), OK with an "error" fails, cancelled cancels.
 */
public interface CallbackManager {
    int LOGIN_REQUEST_CODE = 64206;

    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() {
            return new Impl();
        }
    }

    class Impl implements CallbackManager {
        public final List<FacebookCallback<LoginResult>> callbacks = new ArrayList<>();

        @Override
        public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
            if (requestCode != LOGIN_REQUEST_CODE) return false;
            for (FacebookCallback<LoginResult> callback : callbacks) {
                if (resultCode != Activity.RESULT_OK || data == null) {
                    callback.onCancel();
                } else if (data.getStringExtra("error") != null) {
                    callback.onError(new FacebookException(data.getStringExtra("error")));
                } else {
                    String id = data.getStringExtra("id");
                    String name = data.getStringExtra("name");
                    String picture = data.getStringExtra("picture");
                    AccessToken.setCurrentAccessToken(new AccessToken(AuthCredential.token(id, name, picture),
                            System.currentTimeMillis() + 60L * 24 * 3600 * 1000));
                    Profile.setCurrentProfile(new Profile(id, name == null ? null : name.split(" ")[0]));
                    callback.onSuccess(new LoginResult());
                }
            }
            return true;
        }
    }
}
