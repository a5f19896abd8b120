/*
 * Callback that receives the changed data as a map with string keys.
 */
package lansavan.cd.sdk.firestore.dao;

import java.util.Map;

public interface OnRecieveDataChangeListener {
    void onRecieveDataChange(Map<String, Object> data);
}
