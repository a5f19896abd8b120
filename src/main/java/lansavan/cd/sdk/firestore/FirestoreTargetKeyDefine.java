package lansavan.cd.sdk.firestore;

import java.util.Objects;

import lansavan.cd.sdk.firestore.dao.OnRecieveTargetKeyChangeListener;

/**
 * One key of one document whose changes are reported to Listener. Two defines are equal when
 * their collection, document and key are.
 */
public class FirestoreTargetKeyDefine {
    public String CollectionName;
    public String DocumentName;
    public String Key;
    public OnRecieveTargetKeyChangeListener Listener;
    // The value the listener last got, kept by FirestoreCenter so that only changes are reported.
    boolean reported;
    Object lastValue;

    public FirestoreTargetKeyDefine(String collectionName, String documentName, String key, OnRecieveTargetKeyChangeListener listener) {
        CollectionName = collectionName;
        DocumentName = documentName;
        Key = key;
        Listener = listener;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof FirestoreTargetKeyDefine)) return false;
        FirestoreTargetKeyDefine other = (FirestoreTargetKeyDefine) o;
        return Objects.equals(CollectionName, other.CollectionName)
                && Objects.equals(DocumentName, other.DocumentName)
                && Objects.equals(Key, other.Key);
    }

    @Override
    public int hashCode() {
        return Objects.hash(CollectionName, DocumentName, Key);
    }
}
