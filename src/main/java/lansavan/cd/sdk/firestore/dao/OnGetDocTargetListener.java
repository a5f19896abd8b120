/*
 * Callback that receives a single target value, typed only as Object.
 */
package lansavan.cd.sdk.firestore.dao;

public interface OnGetDocTargetListener {
    void onGetDocTarget(Object value);
}
