/*
 * Callback that receives a changed value together with its FirestoreTargetKeyDefine key.
 */
package lansavan.cd.sdk.firestore.dao;

import lansavan.cd.sdk.firestore.FirestoreTargetKeyDefine;

public interface OnRecieveTargetKeyChangeListener {
    void onRecieveTargetKeyChange(FirestoreTargetKeyDefine define, Object value);
}
