/*
 * Callback receiving one boolean that tells whether a document delete succeeded.
 */
package lansavan.cd.sdk.firestore.dao;

public interface OnDeleteDocListener {
    void onDeleteDoc(boolean success);
}
