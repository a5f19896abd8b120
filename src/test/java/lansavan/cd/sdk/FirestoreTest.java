/*
 * Drives the SDK's Google and Facebook sign-in, user info, logout, Firestore reads and writes,
 * change listeners and file upload through the launched game activity. Each outcome is checked
 * from the messages sent to Unity and by reading Firestore directly. A typical test launches the
 * activity, calls an sdk() method, then runs idle() so Firebase task callbacks on the main looper
 * finish before it asserts. Replies are JSON strings parsed with fastjson, and an empty string is
 * the reply for a cancelled or failed request. Tests that need a user already signed in start with
 * signedIn.
 */
package lansavan.cd.sdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.firebase.Timestamp;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GoogleAuthProvider;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.SetOptions;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class FirestoreTest extends Fixture {
    /**
     * Collection holding one document per signed-in user, with the Firebase uid as document id,
     * which is how the tests find it through uid().
     */
    private static final String USERS = "tapcolor-users";

    /**
     * Reads a document synchronously: the success listener copies the snapshot into a one-element
     * array, and idle() runs that listener on the main looper. If the read fails the listener
     * never runs and null is returned.
     */
    private DocumentSnapshot document(String collection, String id) {
        DocumentSnapshot[] result = new DocumentSnapshot[1];
        FirebaseFirestore.getInstance().collection(collection).document(id).get().addOnSuccessListener(s -> result[0] = s);
        idle();
        return result[0];
    }

    /**
     * Throws a NullPointerException when nobody is signed in, so call it only after a sign-in has
     * completed.
     */
    private String uid() {
        return FirebaseAuth.getInstance().getCurrentUser().getUid();
    }

    /** A session restored from an earlier run, then login makes the user's document. */
    private void signedIn() {
        // The credential is signed in before launch, so the SDK finds a current user and
        // loginGoogle answers without opening the sign-in screen. idle() then lets the user
        // document be written.
        FirebaseAuth.getInstance().signInWithCredential(GoogleAuthProvider.getCredential(AuthCredential.token("g7", "Bea", "https://img/b.png"), null));
        launch(null);
        sdk().loginGoogle();
        idle();
    }

    @Test
    public void googleLoginSignsInAndMakesTheUserDocument() throws Exception {
        // Mutable flag read by the overriding FirebaseAuth below. While it is true, sign-in fails
        // with an IOException; once cleared, the same instance hands the call to the real
        // implementation.
        boolean[] offline = {true};
        set("com.google.firebase.auth.FirebaseAuth", "instance", new FirebaseAuth() {
            @Override
            public Task<AuthResult> signInWithCredential(AuthCredential credential) {
                return offline[0] ? Tasks.forException(new IOException("network error")) : super.signInWithCredential(credential);
            }
        });
        launch(null);
        sdk().loginGoogle();
        // With no current user, loginGoogle starts the Google sign-in activity for a result,
        // recognised here by its intent action.
        Intent signIn = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("com.google.android.gms.auth.GOOGLE_SIGN_IN", signIn.getAction());
        // Cancelling the sign-in screen must still answer Unity, with an empty
        // OnLoginResultMessage.
        activityResult(9001, Activity.RESULT_CANCELED, null);
        idle();
        assertEquals("", last("OnLoginResultMessage"));

        // The later assertions expect this display name and photo URL to come back in the login
        // result and in the user info.
        Intent ann = new Intent().putExtra("id", "g1").putExtra("displayName", "Ann").putExtra("photoUrl", "https://img/a.png");
        sdk().loginGoogle();
        shadowOf(activity).getNextStartedActivityForResult();
        // A successful Google result while offline makes the overridden signInWithCredential fail,
        // so the second login message is empty as well.
        activityResult(9001, Activity.RESULT_OK, ann);
        idle();
        assertEquals("Firebase sign-in failed", 2, sent("OnLoginResultMessage").size());
        assertEquals("", last("OnLoginResultMessage"));

        // Once online, the same account reaches Firebase. The third message is the JSON login
        // result, whose UserId must equal the new Firebase uid, and the user's document must now
        // exist.
        offline[0] = false;
        sdk().loginGoogle();
        shadowOf(activity).getNextStartedActivityForResult();
        activityResult(9001, Activity.RESULT_OK, ann);
        idle();
        JSONObject result = JSON.parseObject(last("OnLoginResultMessage"));
        assertEquals("Google", result.getString("LoginPlatform"));
        assertEquals("Ann", result.getString("UserName"));
        assertEquals(uid(), result.getString("UserId"));
        assertEquals("https://img/a.png", result.getString("UserPhoto"));
        assertEquals("Success", result.getString("LoginResult"));
        assertTrue(document(USERS, uid()).exists());
        // getLoginUserInfo replies synchronously, so OnGetUserInfo can be read without idle().
        sdk().getLoginUserInfo();
        assertEquals("https://img/a.png", JSON.parseObject(last("OnGetUserInfo")).getString("UserPhoto"));

        // With a user now current, loginGoogle replies immediately without a sign-in screen. That
        // makes four login messages in all: cancel, failure, success and this one.
        sdk().loginGoogle();
        assertNull("answered at once", shadowOf(activity).getNextStartedActivityForResult());
        assertEquals(4, sent("OnLoginResultMessage").size());
    }

    @Test
    public void facebookLoginSignsInOrReportsCancelAndError() throws Exception {
        launch(null);
        sdk().loginFacebook();
        // Facebook login is started for a result with request code 64206, and the same code is
        // passed back so the SDK's result handling picks it up.
        assertEquals(64206, shadowOf(activity).getNextStartedActivityForResult().requestCode);
        activityResult(64206, Activity.RESULT_CANCELED, null);
        // A cancel and a result carrying an error extra are both answered with an empty login
        // message, with no idle() needed.
        assertEquals("", last("OnLoginResultMessage"));
        sdk().loginFacebook();
        activityResult(64206, Activity.RESULT_OK, new Intent().putExtra("error", "network"));
        assertEquals("", last("OnLoginResultMessage"));

        sdk().loginFacebook();
        // The profile has an id and a name but no picture. The result must carry UserPhoto as an
        // empty string, since getString would return null for a missing key.
        activityResult(64206, Activity.RESULT_OK, new Intent().putExtra("id", "f1").putExtra("name", "Cid Fox"));
        idle();
        JSONObject result = JSON.parseObject(last("OnLoginResultMessage"));
        assertEquals("Facebook", result.getString("LoginPlatform"));
        assertEquals("Cid Fox", result.getString("UserName"));
        assertEquals("no photo", "", result.getString("UserPhoto"));
        assertEquals(uid(), result.getString("UserId"));
        assertTrue(document(USERS, uid()).exists());
    }

    @Test
    public void userInfoAndLogoutAlsoForARestoredSession() {
        launch(null);
        // Before any sign-in, user info is an empty string and logout reports false.
        sdk().getLoginUserInfo();
        assertEquals("", last("OnGetUserInfo"));
        sdk().logoutByFirebase();
        assertEquals("false", last("OnLogoutResultMessage"));
        // Closing the first launch lets the second one start with a user already signed in, like a
        // session restored from an earlier run.
        closeActivity();

        // An empty photo URL must come back as an empty UserPhoto in both the login result and the
        // user info.
        FirebaseAuth.getInstance().signInWithCredential(GoogleAuthProvider.getCredential(AuthCredential.token("g2", "Dan", ""), null));
        String uid = uid();
        launch(null);
        sdk().loginGoogle();
        assertEquals("", JSON.parseObject(last("OnLoginResultMessage")).getString("UserPhoto"));
        sdk().getLoginUserInfo();
        JSONObject info = JSON.parseObject(last("OnGetUserInfo"));
        assertEquals(uid, info.getString("UserId"));
        assertEquals("", info.getString("UserPhoto"));
        // Logout with a current user reports true and leaves FirebaseAuth with no current user.
        sdk().logoutByFirebase();
        assertEquals("true", last("OnLogoutResultMessage"));
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void documentDataIsUpdatedAndReadBack() {
        signedIn();
        // The payload's data field is itself a JSON string. Because it parses as an object, it is
        // stored as a map under the key, here save = {level: 3}, and a Firestore Timestamp is
        // written to the time field alongside it.
        sdk().updateOrAddDocData(USERS, "save", "{\"data\":\"{\\\"level\\\":3}\"}");
        idle();
        assertEquals("true", last("OnUpdateOrAddData"));
        DocumentSnapshot doc = document(USERS, uid());
        assertEquals(3, ((Map<String, Object>) doc.get("save")).get("level"));
        assertTrue(doc.get("time") instanceof Timestamp);
        // A data string that is not JSON is stored as that plain string.
        sdk().updateOrAddDocData(USERS, "note", "{\"data\":\"plain text\"}");
        idle();
        assertEquals("plain text", document(USERS, uid()).get("note"));
        // Nothing has created the user's document in missing-collection, and the update there is
        // answered with false.
        sdk().updateOrAddDocData("missing-collection", "save", "{\"data\":\"{\\\"level\\\":3}\"}");
        idle();
        assertEquals("false", last("OnUpdateOrAddData"));

        // Reading one key answers fireFlag Success, with the stored map as a JSON object under
        // fireData.
        sdk().getFirebaseDocData(USERS, "save");
        idle();
        JSONObject reply = JSON.parseObject(last("OnGetStoreData"));
        assertEquals("Success", reply.getString("fireFlag"));
        assertEquals(3, reply.getJSONObject("fireData").getIntValue("level"));

        // An empty key returns the whole document. The Timestamp comes back as its seconds, so the
        // expected string is rebuilt from the stored value, and plain strings come back unchanged.
        sdk().getFirebaseDocData(USERS, "");
        idle();
        JSONObject all = JSON.parseObject(last("OnGetStoreData")).getJSONObject("fireData");
        assertEquals(String.valueOf(((Timestamp) document(USERS, uid()).get("time")).getSeconds()), all.getString("time"));
        assertEquals("plain text", all.getString("note"));

        // A key absent from the document gets a reason naming that key; reading from a collection
        // without the user's document answers fireFlag Failed.
        sdk().getFirebaseDocData(USERS, "nope");
        idle();
        assertEquals("key = nope, get value is null", JSON.parseObject(last("OnGetStoreData")).getString("reason"));
        sdk().getFirebaseDocData("missing-collection", "save");
        idle();
        assertEquals("Failed", JSON.parseObject(last("OnGetStoreData")).getString("fireFlag"));
    }

    @Test
    public void listenersReportChangesUntilRemoved() {
        signedIn();
        // One listener watches the user's document in the collection and one watches a single key
        // of it; idle() lets both attach before the write.
        sdk().addFireDataListener(USERS);
        sdk().addTargetKeyListener(USERS, "save");
        idle();
        sdk().updateOrAddDocData(USERS, "save", "{\"data\":\"{\\\"level\\\":4}\"}");
        idle();
        // Document-listener messages carry the collection name as fireKey and the whole document
        // as fireData.
        JSONObject change = JSON.parseObject(last("OnRecieveDocInfoChanged"));
        assertEquals(USERS, change.getString("fireKey"));
        assertEquals(4, change.getJSONObject("fireData").getJSONObject("save").getIntValue("level"));
        // Key-listener messages use the collection name joined directly to the key, with no
        // separator, as fireKey, and only that key's value as fireData.
        JSONObject keyChange = JSON.parseObject(last("OnRecieveTargetKeyChanged"));
        assertEquals(USERS + "save", keyChange.getString("fireKey"));
        assertEquals(4, keyChange.getJSONObject("fireData").getIntValue("level"));

        // After the key listener is removed, the level-5 write adds a document message but no key
        // message.
        sdk().removeTargetKeyListener(USERS, "save");
        sdk().updateOrAddDocData(USERS, "save", "{\"data\":\"{\\\"level\\\":5}\"}");
        idle();
        assertEquals(1, sent("OnRecieveTargetKeyChanged").size());
        assertEquals(2, sent("OnRecieveDocInfoChanged").size());

        // Once the document listener is removed too, the level-6 write sends no further document
        // message.
        sdk().removeFireDataListener(USERS);
        sdk().updateOrAddDocData(USERS, "save", "{\"data\":\"{\\\"level\\\":6}\"}");
        idle();
        assertEquals(2, sent("OnRecieveDocInfoChanged").size());
    }

    @Test
    public void keyListenersHearOnlyTheirOwnDocumentAndRealChanges() {
        signedIn();
        // A second collection whose document for this user is created directly with an empty
        // merge, so SDK writes to it succeed and its changes can be told apart from those in
        // USERS.
        String backup = "tapcolor-backup";
        FirebaseFirestore.getInstance().collection(backup).document(uid()).set(new HashMap<>(), SetOptions.merge());
        sdk().updateOrAddDocData(USERS, "progress", "{\"data\":\"{\\\"level\\\":1}\"}");
        sdk().updateOrAddDocData(backup, "progress", "{\"data\":\"{\\\"level\\\":9}\"}");
        sdk().addFireDataListener(USERS);
        sdk().addFireDataListener(backup);
        // After the first idle(), exactly one key message has been sent, for progress at level 1.
        sdk().addTargetKeyListener(USERS, "progress");
        idle();
        assertEquals(1, sent("OnRecieveTargetKeyChanged").size());

        // A change to another key of the watched document, and a change to progress in the backup
        // document, must both leave the key message count at one.
        sdk().updateOrAddDocData(USERS, "theme", "{\"data\":\"{\\\"name\\\":\\\"dark\\\"}\"}");
        sdk().updateOrAddDocData(backup, "progress", "{\"data\":\"{\\\"level\\\":8}\"}");
        idle();
        assertEquals(1, sent("OnRecieveTargetKeyChanged").size());

        // Only a new progress value in the watched document adds the second key message, carrying
        // level 2.
        sdk().updateOrAddDocData(USERS, "progress", "{\"data\":\"{\\\"level\\\":2}\"}");
        idle();
        assertEquals(2, sent("OnRecieveTargetKeyChanged").size());
        assertEquals(2, JSON.parseObject(last("OnRecieveTargetKeyChanged")).getJSONObject("fireData").getIntValue("level"));
    }

    @Test
    public void uploadStoresTheFileUnderTheUserPath() throws Exception {
        // A fixed ANDROID_ID makes the stored path predictable: the destination
        // blackpictures/user/a_temp.png ends up as blackpictures/dev42/adev42.png.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "dev42");
        launch(null);
        File local = new File(app.getCacheDir(), "shot.png");
        Files.write(local.toPath(), new byte[]{1, 2, 3});
        sdk().uploadFile(local.getPath(), "blackpictures/user/a_temp.png");
        idle();
        // The upload is checked by reading the bytes back from firebase-storage under the app's
        // files directory.
        File stored = new File(app.getFilesDir(), "firebase-storage/blackpictures/dev42/adev42.png");
        assertArrayEquals(new byte[]{1, 2, 3}, Files.readAllBytes(stored.toPath()));

        // A destination under pictures/ rather than blackpictures/ stores nothing at all.
        sdk().uploadFile(local.getPath(), "pictures/user/b.png");
        idle();
        assertFalse(new File(app.getFilesDir(), "firebase-storage/pictures").exists());
    }
}
