/*
 * Callback that receives one Firestore DocumentSnapshot from a document read.
 */
package lansavan.cd.sdk.firestore.dao;

import com.google.firebase.firestore.DocumentSnapshot;

public interface OnGetDocSnapshotListener {
    void getDocSnapshotListener(DocumentSnapshot snapshot);
}
