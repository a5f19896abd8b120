/*
 * Callback receiving one boolean that tells whether a logout completed.
 */
package lansavan.cd.sdk.firestore.dao;

public interface OnLogoutListener {
    void onLogout(boolean complete);
}
