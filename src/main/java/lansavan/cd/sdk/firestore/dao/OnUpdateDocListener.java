/*
 * Callback receiving one boolean that tells whether a document update succeeded.
 */
package lansavan.cd.sdk.firestore.dao;

public interface OnUpdateDocListener {
    void onUpdateDoc(boolean success);
}
