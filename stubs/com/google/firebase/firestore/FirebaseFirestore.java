package com.google.firebase.firestore;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.Timestamp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * In-memory replacement for Cloud Firestore (its server can't be had here), with Firestore's
 * rules: an update of a missing document fails, a batch lands whole or not at all, field paths
 * with dots reach into maps, serverTimestamp becomes a Timestamp, and snapshot listeners get the
 * document once when added and after each change, on the main thread.
 */
public class FirebaseFirestore {
    private static FirebaseFirestore instance;
    /**
     * Documents live only in this map and are lost when the process ends, unlike Firestore's
     * stored and, on Android, locally cached data.
     */
    private final Map<String, Map<String, Object>> documents = new HashMap<>();
    private final Map<String, List<EventListener<DocumentSnapshot>>> listeners = new HashMap<>();
    private final Handler main = new Handler(Looper.getMainLooper());

    public static synchronized FirebaseFirestore getInstance() {
        if (instance == null) instance = new FirebaseFirestore();
        return instance;
    }

    public CollectionReference collection(String name) {
        return new CollectionReference(this, name);
    }

    public WriteBatch batch() {
        return new WriteBatch(this);
    }

    synchronized Task<DocumentSnapshot> read(DocumentReference ref) {
        return Tasks.forResult(new DocumentSnapshot(documents.get(ref.path)));
    }

    synchronized Task<Void> write(DocumentReference ref, Map<String, Object> data, boolean merge, boolean mustExist) {
        if (mustExist && !documents.containsKey(ref.path)) {
            return Tasks.forException(new FirebaseFirestoreException("NOT_FOUND: No document to update: " + ref.path));
        }
        Map<String, Object> doc = merge && documents.containsKey(ref.path) ? documents.get(ref.path) : new HashMap<>();
        for (Map.Entry<String, Object> entry : data.entrySet()) {
            // A merge here replaces each top-level field whole, where Firestore's merge also
            // merges nested maps field by field.
            put(doc, mustExist ? entry.getKey().split("\\.") : new String[]{entry.getKey()}, entry.getValue());
        }
        documents.put(ref.path, doc);
        notifyListeners(ref);
        return Tasks.forResult(null);
    }

    synchronized Task<Void> commit(WriteBatch batch) {
        for (Object[] update : batch.updates) {
            DocumentReference ref = (DocumentReference) update[0];
            if (!documents.containsKey(ref.path)) {
                return Tasks.forException(new FirebaseFirestoreException("NOT_FOUND: No document to update: " + ref.path));
            }
        }
        for (Object[] update : batch.updates) {
            DocumentReference ref = (DocumentReference) update[0];
            put(documents.get(ref.path), ((String) update[1]).split("\\."), update[2]);
        }
        Map<String, DocumentReference> changed = new java.util.LinkedHashMap<>();
        for (Object[] update : batch.updates) changed.put(((DocumentReference) update[0]).path, (DocumentReference) update[0]);
        for (DocumentReference ref : changed.values()) notifyListeners(ref);
        return Tasks.forResult(null);
    }

    synchronized Task<Void> delete(DocumentReference ref) {
        documents.remove(ref.path);
        notifyListeners(ref);
        return Tasks.forResult(null);
    }

    synchronized ListenerRegistration listen(DocumentReference ref, EventListener<DocumentSnapshot> listener) {
        listeners.computeIfAbsent(ref.path, k -> new ArrayList<>()).add(listener);
        DocumentSnapshot snapshot = new DocumentSnapshot(documents.get(ref.path));
        // Listeners here never receive an error, unlike Firestore's, which can report one such as
        // a permission failure.
        main.post(() -> listener.onEvent(snapshot, null));
        return () -> {
            synchronized (FirebaseFirestore.this) {
                List<EventListener<DocumentSnapshot>> list = listeners.get(ref.path);
                if (list != null) list.remove(listener);
            }
        };
    }

    private void notifyListeners(DocumentReference ref) {
        List<EventListener<DocumentSnapshot>> list = listeners.get(ref.path);
        if (list == null) return;
        DocumentSnapshot snapshot = new DocumentSnapshot(documents.get(ref.path));
        for (EventListener<DocumentSnapshot> listener : new ArrayList<>(list)) {
            main.post(() -> {
                synchronized (FirebaseFirestore.this) {
                    if (!list.contains(listener)) return;
                }
                listener.onEvent(snapshot, null);
            });
        }
    }

    @SuppressWarnings("unchecked")
    private static void put(Map<String, Object> doc, String[] path, Object value) {
        Map<String, Object> target = doc;
        for (int i = 0; i < path.length - 1; i++) {
            // A changed map is a new copy, so that earlier snapshots keep what they saw.
            Object next = target.get(path[i]);
            next = next instanceof Map ? new HashMap<>((Map<String, Object>) next) : new HashMap<String, Object>();
            target.put(path[i], next);
            target = (Map<String, Object>) next;
        }
        // The device clock at write time is used here, whereas Firestore fills in the server's
        // time.
        target.put(path[path.length - 1], value instanceof FieldValue ? Timestamp.now() : value);
    }
}
