package com.google.firebase.auth;

import android.net.Uri;

/** Stand-in for a signed-in Firebase user. */
public class FirebaseUser {
    private final String uid;
    private final String displayName;
    private final Uri photoUrl;
    private final String providerId;

    FirebaseUser(String uid, String displayName, Uri photoUrl, String providerId) {
        this.uid = uid;
        this.displayName = displayName;
        this.photoUrl = photoUrl;
        this.providerId = providerId;
    }

    public String getUid() {
        return uid;
    }

    public String getDisplayName() {
        return displayName;
    }

    public Uri getPhotoUrl() {
        return photoUrl;
    }

    public String getProviderId() {
        return providerId;
    }
}
