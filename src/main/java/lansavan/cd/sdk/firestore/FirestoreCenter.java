/*
 * Wraps Firebase Auth and Firestore for one host Activity: it signs a user in through Google or
 * Facebook by turning the provider's token into a Firebase credential, and it reads, creates,
 * updates, deletes and watches Firestore documents addressed by collection and document name.
 * Login takes two steps: loginGoogle or loginFacebook stores the listener and starts the
 * provider's screen, and the host must forward its onActivityResult so the Google result reaches
 * firebaseAuthWithGoogle and the Facebook result reaches the CallbackManager, whose callback ends
 * in checkResult. Document snapshot listeners are kept in a map keyed "collection/document". Each
 * snapshot with data is also passed to the registered target-key listeners, which fire on a key's
 * first value and on later changes. All results come back asynchronously through the listener
 * interfaces.
 */
package lansavan.cd.sdk.firestore;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.Profile;
import com.facebook.ProfileTracker;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInStatusCodes;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.FacebookAuthProvider;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GoogleAuthProvider;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.ListenerRegistration;
import com.google.firebase.firestore.SetOptions;
import com.google.firebase.firestore.Source;
import com.google.firebase.firestore.WriteBatch;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import lansavan.cd.sdk.firestore.dao.OnCheckAddListener;
import lansavan.cd.sdk.firestore.dao.OnCheckSnapshotListener;
import lansavan.cd.sdk.firestore.dao.OnDeleteDocListener;
import lansavan.cd.sdk.firestore.dao.OnGetDocSnapshotListener;
import lansavan.cd.sdk.firestore.dao.OnGetDocTargetListener;
import lansavan.cd.sdk.firestore.dao.OnLoginListener;
import lansavan.cd.sdk.firestore.dao.OnLogoutListener;
import lansavan.cd.sdk.firestore.dao.OnRecieveDataChangeListener;
import lansavan.cd.sdk.firestore.dao.OnRecieveTargetKeyChangeListener;
import lansavan.cd.sdk.firestore.dao.OnUpdateDocListener;
import lansavan.cd.sdk.log.LogCenter;
import lansavan.cd.sdk.tools.ResourcesHelper;

public class FirestoreCenter {
    public static boolean IsGetLogin = false;

    public static final String TAG = "UnityFirestore";
    /**
     * Request code given to startActivityForResult by loginGoogle and matched in onActivityResult
     * to pick out the Google sign-in result.
     */
    private static final int RC_SIGN_IN = 9001;
    /**
     * Set by loginGoogle or loginFacebook just before a provider screen starts, and read later by
     * checkResult and firebaseAuthWithGoogle when the asynchronous result arrives.
     */
    private OnLoginListener mOnLoginListener;
    private String mUserId;
    /**
     * Target-key registrations, searched linearly. addTargetKeyListener skips duplicates through
     * contains, so what counts as a duplicate is decided by FirestoreTargetKeyDefine's equals.
     */
    private ArrayList<FirestoreTargetKeyDefine> mTargetKeyUpdateListenerList;
    /**
     * One live registration per "collection/document" key, for example "users" and "abc" give
     * "users/abc". addDocListener replaces an entry, and removeDocListener detaches it.
     */
    private final Map<String, ListenerRegistration> mDocListeners = new HashMap<>();
    // instance of firestore cloud database.
    private FirebaseFirestore mFirebaseFirestore;
    /**
     * User stored by a successful provider sign-in and cleared by logoutFirebase. This is separate
     * from mAuth.getCurrentUser(), which getFirebaseUser reads.
     */
    private FirebaseUser mFirebaseUser;
    private FirebaseAuth mAuth;
    private Activity mActivity;
    private GoogleSignInClient mGoogleSignInClient;
    private CallbackManager mCallbackManager;

    /**
     * The Activity's resources must hold a string named default_web_client_id, because it is
     * requested as the Google ID token's audience. The Facebook callback is registered once here,
     * on the shared LoginManager.
     */
    public FirestoreCenter(Activity activity) {
        if (mFirebaseFirestore == null) {
            mFirebaseFirestore = FirebaseFirestore.getInstance();
        }
        mAuth = FirebaseAuth.getInstance();

        mActivity = activity;
        mTargetKeyUpdateListenerList = new ArrayList<>();
        // requestIdToken makes the returned account carry the token that firebaseAuthWithGoogle
        // exchanges. An account without a token takes that method's no-token branch instead.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(activity.getString(ResourcesHelper.getStringId(activity, "default_web_client_id")))
                .requestEmail()
                .build();
        mGoogleSignInClient = GoogleSignIn.getClient(activity, gso);

        // Facebook login results reach the callback below only through
        // mCallbackManager.onActivityResult, which this class's onActivityResult calls.
        mCallbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(mCallbackManager,
                new FacebookCallback<LoginResult>() {
                    private ProfileTracker mProfileTracker;

                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        LogCenter.i(TAG, "Login fb suc");
                        Profile profile = Profile.getCurrentProfile();
                        // When the SDK has no profile yet, a ProfileTracker waits for one. It
                        // stops tracking once a non-null profile arrives, and each change calls
                        // checkResult with Success, which reads the current profile again.
                        if (profile == null) {
                            mProfileTracker = new ProfileTracker() {
                                @Override
                                protected void onCurrentProfileChanged(Profile oldProfile, Profile currentProfile) {
                                    if (currentProfile != null) {
                                        mProfileTracker.stopTracking();
                                    }
                                    checkResult(OnLoginCallBackData.LoginResult.Success);
                                }
                            };
                        } else {
                            LogCenter.i("facebook - profile", profile.getFirstName());
                            checkResult(OnLoginCallBackData.LoginResult.Success);
                        }
                    }

                    @Override
                    public void onCancel() {
                        LogCenter.i(TAG, "Login facebook cancel");
                        checkResult(OnLoginCallBackData.LoginResult.Cancel);
                    }

                    @Override
                    public void onError(FacebookException error) {
                        LogCenter.e(TAG,"Login facebook error： " + error.getMessage());
                        checkResult(OnLoginCallBackData.LoginResult.Failed);
                    }
                });

    }

    /**
     * Logined and Success both become Success. Success needs an unexpired Facebook token and a
     * current profile; the token is exchanged for a Firebase credential and the resulting user is
     * reported. Cancel, Failed, or a missing token or profile report null. When the Firebase
     * sign-in fails, the listener receives mFirebaseUser unchanged, which is either null or a user
     * from an earlier login.
     */
    private void checkResult(OnLoginCallBackData.LoginResult loginResult){
        OnLoginCallBackData.LoginResult callBackLoginResult =
                loginResult.equals(OnLoginCallBackData.LoginResult.Logined) || loginResult.equals(OnLoginCallBackData.LoginResult.Success)
                        ? OnLoginCallBackData.LoginResult.Success:loginResult;
        if(callBackLoginResult.equals(OnLoginCallBackData.LoginResult.Success)){
            AccessToken accessToken = getFacebookAccessToken();
            Profile profile = Profile.getCurrentProfile();
            LogCenter.e("login facebook success");
            if(accessToken != null && profile != null) {
                Log.d(TAG, "firebaseAuthWithFacebook:" + profile.getId());
                AuthCredential credential = FacebookAuthProvider.getCredential(accessToken.getToken());
                mAuth.signInWithCredential(credential)
                        .addOnCompleteListener(task -> {
                            if (task.isSuccessful()) {
                                // The user is read from mAuth only on success. This field is what
                                // the listener receives on both branches.
                                mFirebaseUser = mAuth.getCurrentUser();
                            } else {
                                LogCenter.e("login firebase from facebook failed: " + task.getException().getMessage());
                            }
                            mOnLoginListener.onLogin(mFirebaseUser);
                        });
            }else{
                mOnLoginListener.onLogin(null);
            }
        }else{
            mOnLoginListener.onLogin(null);
        }

    }

    /**
     * A null account reports a null user. An account with a missing or empty ID token reports the
     * current mFirebaseUser, which may be null or from an earlier login. A failed Firebase sign-in
     * reports a null user.
     */
    private void firebaseAuthWithGoogle(GoogleSignInAccount acct) {
        if (acct != null) {
            String idToken = acct.getIdToken();
            if (idToken != null && !idToken.isEmpty()) {
                // Google credentials take an ID token and an access token. The access token is
                // passed as null, so only the ID token requested in the constructor is used.
                AuthCredential mCredential = GoogleAuthProvider.getCredential(acct.getIdToken(), null);
                mAuth.signInWithCredential(mCredential)
                        .addOnCompleteListener(mActivity, task -> {
                            if (task.isSuccessful()) {
                                mFirebaseUser = mAuth.getCurrentUser();
                                if (mOnLoginListener != null) {
                                    LogCenter.i(TAG, mFirebaseUser.getUid());
                                    mOnLoginListener.onLogin(mFirebaseUser);
                                }
                            } else {
                                Log.e(TAG, "signInWithCredential:failure", task.getException());
                                if (mOnLoginListener != null) {
                                    mOnLoginListener.onLogin(null);
                                }
                            }
                        });
            } else {
                if (mOnLoginListener != null) {
                    mOnLoginListener.onLogin(mFirebaseUser);
                }
            }
        } else {
            if (mOnLoginListener != null) {
                mOnLoginListener.onLogin(null);
            }
        }
    }

    /**
     * Returns the SDK's current token only while it is unexpired, and null otherwise. checkResult
     * treats null as a failed login.
     */
    private AccessToken getFacebookAccessToken() {
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        boolean isLoggedIn = accessToken != null && !accessToken.isExpired();
        if(isLoggedIn) {
            return accessToken;
        }else{
            return null;
        }
    }

    /**
     * Returns the first registration whose collection, document and key all equal the arguments,
     * or null when there is none. A null field never matches. Its listener is not compared, so
     * removeTargetKeyListener removes by the three names alone.
     */
    private FirestoreTargetKeyDefine getFirestoreTargetKeyDefine(String collectionName,
                                                                 String documentName,
                                                                 String key) {
        for (FirestoreTargetKeyDefine e : mTargetKeyUpdateListenerList) {
            if (e.CollectionName != null && e.CollectionName.equals(collectionName)) {
                if (e.DocumentName != null && e.DocumentName.equals(documentName)) {
                    if (e.Key != null && e.Key.equals(key)) {
                        return e;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Removing the old registration first keeps at most one Firestore listener per path. Calling
     * this twice for "users"/"abc" leaves only the second listener running. A listen error is
     * logged and ends that event. A missing document, or one with no fields, produces no callback
     * at all.
     */
    public void addDocListener(@NonNull String collectionName,
                               @NonNull String documentName,
                               @NonNull OnRecieveDataChangeListener onRecieveDataChangeListener) {
        if (mFirebaseFirestore != null) {
            removeDocListener(collectionName, documentName);
            mDocListeners.put(collectionName + "/" + documentName, mFirebaseFirestore.collection(collectionName).document(documentName)
                    .addSnapshotListener((snapshot, e) -> {
                        if (e != null) {
                            Log.i(TAG, String.format("Listen collection=%s document=%s failed.", collectionName, documentName), e);
                            return;
                        }

                        if (snapshot != null && snapshot.exists()) {
                            Map<String, Object> data = snapshot.getData();
                            if (data != null && !data.isEmpty()) {
                                // The caller's listener runs first, then the same data goes to the
                                // target-key listeners registered for this collection and
                                // document.
                                onRecieveDataChangeListener.onRecieveDataChange(data);
                                addTargetKeyUpdateListener(collectionName, documentName, data);
                                Log.i(TAG, String.format("Changed data from collection=%s document=%s data=%s", collectionName, documentName, JSON.toJSONString(data)));
                            }
                        } else {
                            Log.i(TAG, "Current data: null");
                        }
                    }));
        }
    }

    /**
     * Only records the registration. Its listener fires from addTargetKeyUpdateListener, which
     * addDocListener calls on each non-empty snapshot, so a key fires only while a doc listener is
     * running for the same collection and document.
     */
    public void addTargetKeyListener(String collectionName, String documentName, String key, OnRecieveTargetKeyChangeListener listener) {
        if (mTargetKeyUpdateListenerList != null) {
            FirestoreTargetKeyDefine firestoreTargetKeyDefine = new FirestoreTargetKeyDefine(collectionName, documentName, key, listener);
            if (!mTargetKeyUpdateListenerList.contains(firestoreTargetKeyDefine)) {
                mTargetKeyUpdateListenerList.add(firestoreTargetKeyDefine);
            }
        }
    }

    /**
     * Calls each target-key listener of this collection and document whose key is in the data
     * with a value other than the one it last reported; the first snapshot reports it.
     */
    public void addTargetKeyUpdateListener(String collectionName, String documentName, Map<String, Object> data) {
        // Iterating over a copy lets a callback add or remove target keys without a
        // ConcurrentModificationException on the list.
        for (FirestoreTargetKeyDefine define : new ArrayList<>(mTargetKeyUpdateListenerList)) {
            if (define.Listener == null || !collectionName.equals(define.CollectionName)
                    || !documentName.equals(define.DocumentName) || !data.containsKey(define.Key)) continue;
            Object value = data.get(define.Key);
            // Example: the first snapshot {score:5} reports 5 and sets reported. A later {score:5}
            // is skipped by Objects.equals, and {score:7} reports 7. A snapshot without the key is
            // skipped earlier and leaves lastValue as it was.
            if (define.reported && Objects.equals(define.lastValue, value)) continue;
            define.reported = true;
            define.lastValue = value;
            define.Listener.onRecieveTargetKeyChange(define, value);
        }
    }

    /**
     * A failed read gives a null snapshot and therefore false, so false covers both "absent" and
     * "could not read".
     */
    public void checkDocExist(@NonNull Source source,
                              @NonNull String collectionName,
                              @NonNull String documentName,
                              @NonNull OnCheckSnapshotListener listener) {
        if (mFirebaseFirestore != null) {
            getDocumentInfo(source, collectionName, documentName, snapshot -> {
                if (snapshot != null && snapshot.exists()) {
                    listener.onCheckSnapshot(true);
                } else {
                    listener.onCheckSnapshot(false);
                }
            });
        }
    }

    /**
     * Empty collection or document names fail at once without touching Firestore.
     */
    public void createDoc(@NonNull String collectionName,
                          @NonNull String documentName,
                          @NonNull OnCheckAddListener checkAddListener) {
        if (collectionName.isEmpty() || documentName.isEmpty()) {
            checkAddListener.onCheckAdd(OnCheckAddListener.CheckResult.Failed);
            LogCenter.e(TAG, "createDoc args error.");
        } else {
            Map<String, Object> emptyData = new HashMap<>();
            // Existence is checked against the server. A read that fails, for example offline,
            // reports false, so the write below is still attempted.
            checkDocExist(Source.SERVER, collectionName, documentName, isExist -> {
                if (isExist) {
                    // An existing document is left untouched here and this line is logged.
                    LogCenter.d(TAG, String.format("UID: %s is exist, you cant add anymore.", documentName));
                } else {
                    // Setting an empty map with merge creates a document with no fields. If the
                    // document appeared after the check, merge keeps its existing fields.
                    mFirebaseFirestore.collection(collectionName).document(documentName).set(emptyData, SetOptions.merge())
                            .addOnSuccessListener(o -> {
                                checkAddListener.onCheckAdd(OnCheckAddListener.CheckResult.Success);
                                LogCenter.e(TAG, "createDoc suc");
                            })
                            .addOnCanceledListener(() -> {
                                checkAddListener.onCheckAdd(OnCheckAddListener.CheckResult.Cancel);
                                LogCenter.d(TAG, "createDoc canceled");
                            })
                            .addOnFailureListener((onFailureListener) -> {
                                Log.e(TAG, "createDoc failed: " + onFailureListener.getMessage());
                                checkAddListener.onCheckAdd(OnCheckAddListener.CheckResult.Failed);
                            });
                }
            });
        }
    }

    /**
     * A Firestore delete of a document that does not exist still succeeds, so the listener
     * receives true in that case as well.
     */
    public void deleteDoc(@NonNull String collectionName,
                          @NonNull String documentName,
                          @NonNull OnDeleteDocListener listener) {
        if (mFirebaseFirestore != null) {
            mFirebaseFirestore.collection(collectionName).document(documentName)
                    .delete()
                    .addOnSuccessListener(success -> listener.onDeleteDoc(true))
                    .addOnFailureListener(failure -> listener.onDeleteDoc(false));
        }
    }

    /**
     * Uses Firestore's default source, which reads from the server and can fall back to the local
     * cache. A failed task gives the listener null.
     */
    public void getDocumentInfo(@NonNull String collectionName,
                                @NonNull String documentName,
                                @NonNull OnGetDocSnapshotListener listener) {
        if (mFirebaseFirestore != null) {
            mFirebaseFirestore.collection(collectionName).document(documentName).get()
                    .addOnCompleteListener(task -> {
                        if (task.isSuccessful()) {
                            listener.getDocSnapshotListener(task.getResult());
                        } else {
                            listener.getDocSnapshotListener(null);
                        }
                    });
        }
    }

    /**
     * Same as the overload above, with the source chosen by the caller. Source.CACHE reads only
     * local data, and Source.SERVER fails when offline. Both failures give the listener null.
     */
    public void getDocumentInfo(@NonNull Source source,
                                @NonNull String collectionName,
                                @NonNull String documentName,
                                @NonNull OnGetDocSnapshotListener listener) {
        if (mFirebaseFirestore != null) {
            mFirebaseFirestore.collection(collectionName).document(documentName).get(source)
                    .addOnCompleteListener(task -> {
                        if (task.isSuccessful()) {
                            listener.getDocSnapshotListener(task.getResult());
                        } else {
                            listener.getDocSnapshotListener(null);
                        }
                    });
        }
    }

    /**
     * The key is read as a Firestore field path, so "a.b" reads field b inside map a. The listener
     * receives null for a failed read or for a key stored with a null value. A missing document or
     * an absent key produces no callback.
     */
    public void getDocumentTargetInfo(@NonNull Source source,
                                      @NonNull String collectionName,
                                      @NonNull String documentName,
                                      @NonNull String key,
                                      @NonNull OnGetDocTargetListener listener) {
        if (mFirebaseFirestore != null) {
            mFirebaseFirestore.collection(collectionName).document(documentName).get(source)
                    .addOnCompleteListener(task -> {
                        if (task.isSuccessful()) {
                            DocumentSnapshot documentSnapshot = task.getResult();
                            if (documentSnapshot != null && documentSnapshot.exists()) {
                                if (documentSnapshot.contains(key)) {
                                    Object targetValue = documentSnapshot.get(key);
                                    if (targetValue != null) {
                                        listener.onGetDocTarget(targetValue);
                                    } else {
                                        listener.onGetDocTarget(null);
                                    }
                                }
                            }
                        } else {
                            listener.onGetDocTarget(null);
                        }
                    });
        }
    }

    /**
     * Reads the live Auth user instead of mFirebaseUser, so it includes a session Firebase
     * restored at startup.
     */
    public FirebaseUser getFirebaseUser(){
        if(mAuth!=null)
            return mAuth.getCurrentUser();
        return null;
    }

    /**
     * Any existing Firebase user is reported at once, whatever provider created it, and no
     * Facebook screen opens. Otherwise the listener is stored and only public_profile is
     * requested. The result returns through onActivityResult, then the CallbackManager, then the
     * registered callback, and finally checkResult.
     */
    public void loginFacebook(OnLoginListener onLoginListener) {
        if (mAuth != null) {
            FirebaseUser account = mAuth.getCurrentUser();
            if (account != null) {
                mUserId = account.getUid();
                onLoginListener.onLogin(account);
            } else {
                mOnLoginListener = onLoginListener;
                LoginManager.getInstance().logInWithReadPermissions(mActivity, Arrays.asList("public_profile"));
            }
        }
    }

    /**
     * Any existing Firebase user is reported at once. Otherwise the Google sign-in Activity
     * starts, and its result must come back through this class's onActivityResult under
     * RC_SIGN_IN.
     */
    public void loginGoogle(OnLoginListener onLoginListener) {
        if (mAuth != null) {
            FirebaseUser account = mAuth.getCurrentUser();
            if (account != null) {
                mUserId = account.getUid();
                onLoginListener.onLogin(account);
            } else {
                mOnLoginListener = onLoginListener;
                Intent signInIntent = mGoogleSignInClient.getSignInIntent();
                mActivity.startActivityForResult(signInIntent, RC_SIGN_IN);
            }
        }
    }

    /**
     * Decides by the live Auth user, so a session restored from an earlier run also signs out.
     * The Google and Facebook SDK sessions stay as they are.
     */
    public void logoutFirebase(OnLogoutListener listener) {
        if (getFirebaseUser() != null) {
            mAuth.signOut();
            // Clearing the field keeps checkResult's failure path from later reporting the user
            // who signed out.
            mFirebaseUser = null;
            listener.onLogout(true);
        } else {
            listener.onLogout(false);
        }
    }

    /**
     * The host Activity must forward every result here. A Google ApiException, such as a cancelled
     * or failed sign-in, is turned into a null-account call, so the listener still hears null.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == RC_SIGN_IN) {
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            try {
                GoogleSignInAccount account = task.getResult(ApiException.class);
                firebaseAuthWithGoogle(account);
            } catch (ApiException e) {
                firebaseAuthWithGoogle(null);
                Log.e(TAG, "Google sign in failed: " + GoogleSignInStatusCodes.getStatusCodeString(e.getStatusCode()));
            }
        }

        // Every result, including the RC_SIGN_IN one, is also passed to Facebook's
        // CallbackManager, which is how the Facebook login callback gets its result.
        if (mCallbackManager != null) {
            mCallbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Does nothing when the path has no registration. Removing the registration detaches the
     * Firestore snapshot listener, so no more data arrives for that path.
     */
    public void removeDocListener(String collectionName,
                                  String documentName) {
        ListenerRegistration registration = mDocListeners.remove(collectionName + "/" + documentName);
        if (registration != null) {
            registration.remove();
        }
    }

    /**
     * Removes the first registration matching the three names, whatever listener it holds.
     */
    public void removeTargetKeyListener(String collectionName, String documentName, String key) {
        if (mTargetKeyUpdateListenerList != null) {
            FirestoreTargetKeyDefine firestoreTargetKeyDefine = getFirestoreTargetKeyDefine(collectionName, documentName, key);
            if (firestoreTargetKeyDefine != null) {
                mTargetKeyUpdateListenerList.remove(firestoreTargetKeyDefine);
            }
        }
    }

    /**
     * Firestore update needs an existing document and fails on a missing one, which reports false.
     * A dotted key such as "a.b" updates a nested field.
     */
    public void updateDoc(@NonNull String collectionName,
                          @NonNull String documentName,
                          @NonNull String key,
                          @NonNull Object value,
                          @NonNull OnUpdateDocListener listener) {
        if (mFirebaseFirestore != null) {
            mFirebaseFirestore.collection(collectionName).document(documentName)
                    .update(key, value)
                    .addOnSuccessListener(success -> listener.onUpdateDoc(true))
                    .addOnFailureListener(failure -> {
                        listener.onUpdateDoc(false);
                        LogCenter.e(TAG, String.format("update doc=%s key=%s value=%s failed, because: %s", documentName, key, value.toString(), failure.getMessage()));
                    });
        }
    }

    /**
     * Entries with null values are skipped, so they neither clear nor delete a field. The
     * remaining updates commit as one atomic batch, so a single failure, such as a missing
     * document, reports false and applies none of them.
     */
    public void updateDocByBatch(@NonNull String collectionName,
                                 @NonNull String documentName,
                                 @NonNull Map<String, Object> targetsData,
                                 @NonNull OnUpdateDocListener listener) {
        if (mFirebaseFirestore != null) {
            DocumentReference docRef = mFirebaseFirestore.collection(collectionName).document(documentName);
            WriteBatch batch = mFirebaseFirestore.batch();
            if (docRef != null && batch != null) {
                Set<String> keys = targetsData.keySet();
                for (String key : keys) {
                    Object value = targetsData.get(key);
                    if (value == null) {
                        continue;
                    }
                    batch.update(docRef, key, value);
                }

                batch.commit().addOnCompleteListener(task -> {
                    if (task.isSuccessful()) {
                        listener.onUpdateDoc(true);
                    } else {
                        listener.onUpdateDoc(false);
                    }
                });
            } else {
                listener.onUpdateDoc(false);
            }
        }
    }
}
