/*
 * Callback receiving one boolean that tells whether a checked snapshot exists.
 */
package lansavan.cd.sdk.firestore.dao;

public interface OnCheckSnapshotListener {
    void onCheckSnapshot(boolean exist);
}
