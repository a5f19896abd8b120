/*
 * Callback that receives a Firebase Authentication user object.
 */
package lansavan.cd.sdk.firestore.dao;

import com.google.firebase.auth.FirebaseUser;

public interface OnLoginListener {
    void onLogin(FirebaseUser user);
}
