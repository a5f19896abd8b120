/*
 * Bridges a Unity game to Android services through one lazily created instance. The host activity
 * forwards lifecycle callbacks through UnityMethodImp, and Unity calls the public methods for ads,
 * billing, analytics, push, storage, sharing and Firestore. Results go back asynchronously through
 * send2Unity as named messages to the Unity object "(singleton)SDKManager". Call order matters:
 * onCreate(activity) sets the activity and creates the helper centers. initUnityPlayer then sets
 * the player, adds the overlay layout and reads the launch intent. Most methods return early until
 * both are set, and GameInitFinish flushes any deeplink buffered before Unity was ready.
 */
package lansavan.cd.sdk;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;

import plugin.billing.core.BillingManager;
import com.iap.billing.PayListener;

import com.evreNix.EvreNix;
import com.adListener.BannerAdListener;
import com.adListener.RewardedVideoListener;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.firebase.Timestamp;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.firestore.FieldValue;
import com.google.firebase.firestore.Source;
import unity.mediacodec.VideoEncoder;
import com.mopub.common.util.Json;
import com.plugin.analytics.AnalyticsAgent;
import com.plugins.lib.base.HookChecker;
import com.plugins.lib.base.PackageHelper;
import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;

import lansavan.cd.sdk.firecrashlytics.FireCrashlyticsCenter;
import lansavan.cd.sdk.firestorage.FireStorageCenter;
import lansavan.cd.sdk.firestore.FirestoreCenter;
import lansavan.cd.sdk.log.LogCenter;
import lansavan.cd.sdk.other.OtherCenter;
import lansavan.cd.sdk.push.NotificationCenter;
import lansavan.cd.sdk.push.PushConst;
import lansavan.cd.sdk.share.ShareCenter;
import lansavan.cd.sdk.storage.StorageCenter;
import lansavan.cd.sdk.tools.ResourcesHelper;
import lansavan.cd.sdk.tools.Tools;
import lansavan.cd.sdk.vibrator.VibratorCenter;
import lansavan.cd.sdk.wallpaper.WallPaperCenter;

/**
 * All state lives in instance fields of the one shared instance, except the static UserID.
 * onCreate writes UserID and uploadFile reads it.
 */
public class SDKManager implements UnityMethodImp {
    /**
     * Created by the first getInstance call; later calls return this same object.
     */
    private static SDKManager mSDKManager;
    public static final String SDKTAG = LogCenter.TAG;
    /**
     * Empty until onCreate stores the system ANDROID_ID here. uploadFile substitutes a random UUID
     * while it is still empty.
     */
    public static String UserID = "";

    private AnalyticsCenter mAnalyticsCenter;
    /**
     * The helper centers below are created only in onCreate, so methods that use them test for
     * null or rely on isInitSuc first.
     */
    private FireCrashlyticsCenter mCrashlyticsCenter; // Crash report
    private OtherCenter mOtherCenter;
    private FirestoreCenter mFirestoreCenter;
    private VibratorCenter mVibratorCenter;

    private SDKManager(){}
    /**
     * Lazy creation: the first call builds the instance and every later call returns it unchanged.
     */
    public static SDKManager getInstance()
    {
        if(mSDKManager == null)
        {
            mSDKManager = new SDKManager();
        }
        return mSDKManager;
    }

    private Activity mUnityActivity;
    private UnityPlayer mUnityPlayer;
    private RelativeLayout mUnityRelativeLayout;

    /**
     * Written only by getIntentInfo and read by GetEnterType. It stays 1 when the intent carries
     * neither a matching deeplink nor a known push_from extra.
     */
    private int LaunchType = 1;                 // default: 1, 0-local push, 2-fcm push, 3-deeplink
    /**
     * Holds the decoded deeplink URL for type 3 and the local_push_type extra for type 0. An FCM
     * launch leaves it as it was.
     */
    private String LaunchContent = "";
    /**
     * Set only by GameInitFinish. It decides whether a deeplink is sent to Unity at once or kept
     * in mFacebookReceiveBuffer.
     */
    private boolean mUnityInitFlag = false;
    /**
     * Holds a deeplink that arrived before GameInitFinish; GameInitFinish sends it once and then
     * clears it.
     */
    private String mFacebookReceiveBuffer = "";  // receive fb buffer
    /**
     * JSON snapshot built in getIntentInfo and returned unchanged by GetDetailInfoFromFacebook;
     * set to empty if building it throws.
     */
    private String mFacebookReceiveOrignalData = "";  // original deeplink data as json
    /**
     * Filled by the analytics deferred-deeplink callback or by getDeepLinkInfo, which also
     * rewrites it to a host or a scheme-stripped string.
     */
    private String mFacebookDeferredReceiveBuffer = "";

    /**
     * Gate used by most public methods: true only after onCreate has stored the activity and
     * initUnityPlayer has stored the player.
     */
    private boolean isInitSuc() {
        if(mUnityActivity != null && mUnityPlayer != null) {
            return true;
        }
        return false;
    }
    /**
     * Classifies how the app was opened by reading the activity's current intent via getIntent().
     * It is called from initUnityPlayer and from onNewIntent. An intent with a data URI takes the
     * deeplink path; otherwise the push_from extra is examined.
     */
    private void getIntentInfo()
    {
        if(!isInitSuc()) return;

        Intent intent = mUnityActivity.getIntent();

        if (intent == null) return;

        // Only a data URI whose scheme and host both match the project's resources counts as a
        // deeplink; any other URI changes nothing.
        if (intent.getData() != null) {
             Uri data = intent.getData();
             String intentDataToString = intent.getDataString();
            if (data == null) return;

            String scheme = data.getScheme();
            String host = data.getHost();
            String url_before_decode = data.toString();
            String url_after_decode = url_before_decode;
            // Percent-escapes are decoded as UTF-8, for example "%3D" becomes "=". If decoding
            // fails, the raw string is kept.
            try {
                url_after_decode = URLDecoder.decode(url_before_decode,"utf-8");
            } catch (UnsupportedEncodingException e) {
                url_after_decode = url_before_decode;
                e.printStackTrace();
            }
            // The expected scheme and host are string resources looked up by name through
            // ResourcesHelper, so they are configured per build rather than in code.
            if (scheme != null && scheme.equals(mUnityActivity.getResources().getString(ResourcesHelper.getStringId(mUnityActivity,"deeplink_project_scheme_name"))))
            {
                if (host != null && host.equals(mUnityActivity.getResources().getString(ResourcesHelper.getStringId(mUnityActivity,"deeplink_project_host_name"))))
                {
                    LaunchType = 3;
                    LaunchContent = url_after_decode;
                    // Once Unity has reported readiness the URL goes straight to
                    // TurnFromFbCallBack; before that it is parked for GameInitFinish to deliver.
                    if(mUnityInitFlag && LaunchContent != null && LaunchContent != "") {
                        send2Unity("TurnFromFbCallBack", LaunchContent);
                    }
                    else {
                        // Prefers the decoded URL and falls back to the raw URI string when the
                        // decoded one is empty.
                        if (LaunchContent != null && !LaunchContent.isEmpty()) {
                            mFacebookReceiveBuffer = LaunchContent;
                        } else {
                            mFacebookReceiveBuffer = url_before_decode;
                        }
                    }
                   // Records the raw data string, the URI string, a second decoding that uses the
                   // platform default charset, and the buffer, all for Unity to inspect later.
                   try {
                        Map<String, String> itemMap = new HashMap<String, String>();
                        itemMap.put("GetDataString", intentDataToString);
                        itemMap.put("GetUriToString", url_before_decode);
                        itemMap.put("GetDataStringDecoder", URLDecoder.decode(intentDataToString));
                        itemMap.put("ReceiveBuffer", mFacebookReceiveBuffer);
                        mFacebookReceiveOrignalData = JSON.toJSONString(itemMap);
                    }
                    catch (Exception e)
                    {
                        mFacebookReceiveOrignalData = "";
                    }
                }
            }
        }
        else
        {
            // push_from is compared with PushConst enum names. A local push also carries its type
            // in local_push_type, while an FCM push only sets LaunchType to 2.
            String source = intent.getStringExtra("push_from");
            if(source != null && !source.isEmpty())
            {
                if(source.equals(PushConst.PushSource.LocalPush.toString()))
                {
                    LogCenter.i("player coming from local push");
                    LaunchType = 0;
                    LaunchContent = intent.getStringExtra("local_push_type");
                }
                else if(source.equals(PushConst.PushSource.FcmPush.toString()))
                {
                    LogCenter.i("player coming from fcm");
                    LaunchType = 2;
                }
            }
        }

    }


    //region lifecycle method
    @Override
    public void onResume() {
        // Forwards lifecycle events to the analytics agent; it does not need isInitSuc.
        AnalyticsAgent.onResume();
    }

    @Override
    public void onPause() {
        AnalyticsAgent.onPause();
    }

    @Override
    public void onWindowFocusChanged(boolean b) {

    }

    @Override
    public void onDestroy() {
        // Releases the analytics agent, billing and, if created, OtherCenter when the activity is
        // destroyed.
        AnalyticsAgent.onDestroy();
        BillingManager.release();
        if (mOtherCenter != null) mOtherCenter.onDestroy();
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Every result goes to billing and, once onCreate has created it, to the Firestore helper,
        // and is then logged.
        BillingManager.handleActivityResult(requestCode, resultCode, intent);
        if(mFirestoreCenter != null)
            mFirestoreCenter.onActivityResult(requestCode, resultCode, intent);
        LogCenter.i(String.format("onActivityResult: code=%s, result=%s", requestCode, resultCode));
    }
    @Override
    public void onNewIntent(Intent intent)
    {
        // The passed intent is not read here; getIntentInfo reads whatever
        // mUnityActivity.getIntent() returns.
        getIntentInfo();
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // storage permission request
        if(requestCode == StorageCenter.REQUEST_CODE)
        {
            // An empty (interrupted) result array is no grant. ShareCenter is told only on grant.
            if(grantResults == null || grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED)
            {
                // Only the first grant entry decides: -1 reports a denial to StorageCenter, and 1
                // reports a grant to both StorageCenter and ShareCenter. Other request codes are
                // only logged.
                StorageCenter.checkStoragePermissionResult(-1);
            }
            else
            {
                StorageCenter.checkStoragePermissionResult(1);
                ShareCenter.checkStoragePermissionResult(1);
            }
        }
        // The array is formatted with its default toString, so the log shows an object reference
        // rather than the grant values.
        LogCenter.i(String.format("onRequestPermissionsResult: code=%s, result=%s", requestCode, grantResults));
    }
    @Override
    public void onLowMemory() {
        // Memory warnings reach Unity only after initialization; before that there is no player to
        // receive them.
        if(isInitSuc())
        send2Unity("OnApplicationReceiveMemoryWarning","");
    }
    @Override
    public void onTrimMemory() {
        if(isInitSuc())
        send2Unity("OnApplicationReceiveTrimMemory");

    }
    //endregion lifecycle method

    //region init method
    //  onCreate method
    @Override
    public void onCreate(Activity activity) {
        // A null activity aborts startup and leaves every center null; later calls then fail
        // isInitSuc or skip their null-checked helpers.
        if(activity == null)
        {
            LogCenter.e("Init SDKManager Failed!");
            return;
        }

        // Must be stored before initUnityPlayer runs, because that method adds its overlay view to
        // this activity.
        this.mUnityActivity = activity;


        //LogCenter
        LogCenter.autoSetSwitch(this.mUnityActivity);

        //FireCrashlytics
        mCrashlyticsCenter = new FireCrashlyticsCenter();

        // system android id as user id
        String sysId = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
        // Becomes the process-wide user id that uploadFile uses in storage paths.
        UserID = sysId;

        mAnalyticsCenter = new AnalyticsCenter();
        // Analytics setup needs the activity, so it happens only after the null check above.
        mAnalyticsCenter.initAnalytics(this.mUnityActivity);

        //Other
        mOtherCenter = new OtherCenter();
        mOtherCenter.preventFreeze(activity);

        //Vibrator
        mVibratorCenter = new VibratorCenter();

        // Firestore
        mFirestoreCenter = new FirestoreCenter(activity);

    }

    /**
     * 返回当前的UnityActivity
     * @return  Activity实例
     */
    public Activity getUnityActivity()
    {
        // Null until onCreate has received a non-null activity.
        return this.mUnityActivity;
    }
    /**
     *  返回派生自UnityActivity的该项目的类
     */
    public Class<?> getUnityPlayerActivityClass()
    {
        // Builds "<package>.UnityPlayerActivity", for example package "a.b" gives
        // "a.b.UnityPlayerActivity". It returns null with no activity, an empty package name or no
        // such class.
        if(mUnityActivity == null) return null;
        String packageName = mUnityActivity.getPackageName();
        if(packageName == null || packageName.isEmpty()) return null;

        String className = String.format("%s.UnityPlayerActivity", packageName);

        try{
            Class unityClass = Class.forName(className);
            return unityClass;
        }
        catch(ClassNotFoundException e)
        {
            return null;
        }
    }

    /**
     *  获取当前项目派生自UnityActivity的类
     * @param context   上下文
     * @return  类对象
     */
    public static Class<?> getUnityPlayerActivityClass(Context context)
    {
        // Same lookup from any Context, so it works without onCreate having run, for example from
        // a receiver.
        if(context == null) return null;
        String packageName = context.getPackageName();
        if(packageName == null || packageName.isEmpty()) return null;

        String className = String.format("%s.UnityPlayerActivity", packageName);

        try{
            Class unityClass = Class.forName(className);
            return unityClass;
        }
        catch(ClassNotFoundException e)
        {
            return null;
        }
    }
    /**
     * 初始化U3d
     * @param player  player实例
     */
    public void initUnityPlayer(@NonNull UnityPlayer player)
    {
        // Only the first call takes effect; later calls, even with a different player, are
        // ignored. mUnityActivity must already be set by onCreate.
        if(mUnityPlayer == null) {
            mUnityPlayer = player;
            if(mUnityRelativeLayout == null)
            {
                mUnityRelativeLayout = new RelativeLayout(mUnityPlayer.getContext());
                // A full-screen RelativeLayout goes over the Unity content; it is the container
                // later given to EvreNix.init.
                mUnityActivity.addContentView(mUnityRelativeLayout, new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
            }
            // Reads the launch intent now so that GetEnterType and GetEnterArgs have values before
            // Unity asks for them.
            getIntentInfo();
        }
    }
    //endregion init method

    /**
     * init game
     * @return  always an empty string
     */
    public String InitGameSDK()
    {
        // Before initialization it does nothing. After that it starts three SDKs in order: ads
        // with the overlay layout, then billing, then analytics. Each SDK gets its listeners
        // registered before its start or init call.
        if(!isInitSuc())
        {
            return "";
        }

        // The banner callbacks are empty; banner state is polled instead through IsBannerSuc and
        // IsNativeBannerSuc.
        EvreNix.init(mUnityActivity, mUnityRelativeLayout, true, new BannerAdListener() {
            @Override
            public void adLoadSuccess() {

            }

            @Override
            public void adLoadFailed() {

            }
        });
        EvreNix.setRewardedAdListener(new RewardedVideoListener() {
            @Override
            public void rewaredVideoReady() {
                // The ready event is sent as OnRewaredVideoCompleted and completion as
                // onVideoComplete; Unity handlers must use exactly these method names.
                send2Unity("OnRewaredVideoCompleted");
                LogCenter.i("reward video ready");
            }

            @Override
            public void rewaredVideoCompleted() {
                send2Unity("onVideoComplete");
                LogCenter.i("play reward video complete");
            }

            @Override
            public void rewardVideoFailed() {
                send2Unity("onVideoFailed");
                LogCenter.i("play reward video failed");
            }
        });
        EvreNix.setConfigConstantListener(()-> {
            // Only a non-empty config string is forwarded to Unity as GetAdServerConfig.
            String message = EvreNix.getConfigConstant();
            if(message != null && !message.isEmpty()) {
                send2Unity("GetAdServerConfig", message);
                LogCenter.i("receive config: " + message);
            }
        });
        EvreNix.start();

        BillingManager.init(mUnityActivity);
        BillingManager.setPayListener(new PayListener() {
            @Override
            public void onPaySuccess(String orderId) {
                // An empty or null order id is logged and dropped, so Unity receives no PaySuc
                // message for it.
                if(orderId == null || orderId.isEmpty())
                {
                    LogCenter.e("paySuc callback arg is error");
                    return;
                }

                LogCenter.eTest("Pay suc: " + orderId);
                send2Unity("PaySuc",orderId);
            }

            @Override
            public void onPayFailed(String msg) {
                // Failure text is forwarded only when non-empty; otherwise Unity is not notified
                // of the failure.
                if(msg == null || msg.isEmpty())
                {
                    LogCenter.e("payFailed callback arg is error");
                    return;
                }

                LogCenter.eTest("Pay failed: " + msg);
                send2Unity("PayFailed",msg);
            }

            @Override
            public void onPayCancel() {
                send2Unity("PayCanceled");
            }

            @Override
            public void onQuerySubsProducts(ArrayList owndProducts) {

            }

            @Override
            public void onRequestProducts(ArrayList productList) {
                // Joins the price entries with the separator "pcolorprice" and no trailing
                // separator. For example ["x","y","z"] gives "xpcolorpriceypcolorpricez", and an
                // empty list sends "".
                String productsData = "";
                for(int i =0 ; i < productList.size();i++){
                    productsData += productList.get(i);
                    if(i != productList.size() -1)
                        productsData += "pcolorprice";
                }
                send2Unity("OnIapPrice",productsData);
                LogCenter.i("get products price: " + JSON.toJSONString(productList));
            }

            @Override
            public void onConfigData(String config) {

            }

            @Override
            public void onConfigDataFailed(String fail) {

            }

            @Override
            public void onOrderUploaded() {

            }

            @Override
            public void onOrderUploadedFailed() {

            }
        });
        BillingManager.start();

        AnalyticsAgent.init(mUnityActivity, deepLinkValue -> {
            // Stores the raw callback value but sends AnalyticsAgent.getDeepLinkValue() to Unity,
            // and only when that is non-empty.
            mFacebookDeferredReceiveBuffer = deepLinkValue;
            String message = AnalyticsAgent.getDeepLinkValue();
            if(message != null && !message.isEmpty())
                send2Unity("DeferredDeepLinkCall",message);
            LogCenter.i("deeplink callback: " + deepLinkValue);
        });

        return "";
    }

    //region Purchase system
    /**
     * 查询应用内购买商品价格信息
     * @param products 内购商品id
     * @param pcolorproducts    订阅商品id
     */
    public void GetIapPrice(String products, String pcolorproducts)
    {
        // Both id lists are required; if either string is null or empty, no price request is made
        // and no OnIapPrice callback follows.
        if(products == null || products.isEmpty() || pcolorproducts == null || pcolorproducts.isEmpty())
        {
            return;
        }

        // Comma-separated ids become lists, for example "a,b" gives [a, b]. Prices return through
        // onRequestProducts.
        ArrayList<String> productsList = new ArrayList<>(Arrays.asList(products.split(",")));
        ArrayList<String> pcolorproductsList = new ArrayList<>(Arrays.asList(pcolorproducts.split(",")));

        if(productsList.size() > 0|| pcolorproductsList.size() > 0) {
            LogCenter.i("request products price: " + products + "\nrequest sub product price: " + pcolorproducts);
            BillingManager.requestProductPrices(productsList, pcolorproductsList);
        }

    }

    /**
     * 购买订阅商品
     * @param productId 订阅商品id
     */
    public void PurchaseProductWithIndentifierSub(String productId) throws JSONException
    {
        // true marks a subscription purchase; the outcome arrives through the PayListener
        // registered in InitGameSDK.
        BillingManager.purchase(productId,true);
        LogCenter.i("pay sub product: " + productId);
    }
    /**
     * 购买商品
     * @param productId 商品id
     */
    public void PurchaseProductWithIndentifier( String productId)throws JSONException
    {
        // false marks a one-time product; the outcome arrives through the same PayListener.
        BillingManager.purchase(productId,false);
        LogCenter.i("pay normal product: " + productId);
    }

    /**
     * 查询已经订阅过的商品
     *
     */
    public void GetOwnedProducts()
    {
        try
        {
            // The query runs on a new thread so the blocking call stays off the caller's thread;
            // GetOwnedProductsSuc then runs on that thread.
            new Thread(() -> GetOwnedProductsSuc(BillingManager.queryOwnedProducts())).start();
            LogCenter.i("get sub products information");
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    /**
     * 回调查询已经订阅过的商品接口
     * @param products 查询已经订阅过的商品
     */
    public void GetOwnedProductsSuc(ArrayList<String> products)
    {
        // Each entry is parsed as JSON and its productId is wrapped in single quotes.
        // ArrayList.toString then gives, for example, "['a', 'b']", or "[]" when nothing matched.
        // An exception stops the loop, but the ids collected so far are still sent.
        ArrayList<String> ownedProducts = new ArrayList<String>();
        try {
            int i = 0;
            if (products.size() != 0) {
                for (i = 0; i < products.size(); i++) {
                    String productStr = products.get(i);
                    Map map = Json.jsonStringToMap(productStr);
                    if(map.containsKey("productId"))
                    {
                        Object productId = map.get("productId");
                        ownedProducts.add(String.format("'%s'", productId));
                    }

                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        send2Unity("OnQuerySubsProductsFinish", ownedProducts.toString());
        try {
            LogCenter.i("getOwnedProductsSuc: " + ownedProducts.size()+", \n" + JSON.toJSONString(products));
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }
    //endregion Purchase system

    /**
     *是否已安装app
     */
    public boolean IsInstallApp(String packName)
    {
        // Reports false before initialization whatever the package name.
        if(isInitSuc())
            return PackageHelper.isAppInstalled(mUnityActivity,packName);
        else
            return false;
    }

    /**
     * 内购商品下单
     * @param productsId    商品id
     */
    public void DoOrder(String productsId)
    {
        // Places an order for a one-time product (flag false) through billing.
        BillingManager.doOrder(productsId, false);
        LogCenter.i("do order from normal product: " + productsId);
    }

    /**
     * 订阅商品下单
     * @param productsId    商品id
     */
    public void DoOrderSub(String productsId)
    {
        // Same order call with the subscription flag set to true.
        BillingManager.doOrder(productsId, true);
        LogCenter.i("do order from sub product: " + productsId);
    }

    // storage
    public boolean CheckStoragePermission(){
        // Checks only WRITE_EXTERNAL_STORAGE; the request flow is handled by StorageCenter and
        // onRequestPermissionsResult.
        if(!isInitSuc()) return false;

        return Tools.checkPermission(mUnityActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    // push
    public void OpenPush(String title ,String subtitle, int timeStep)
    {
        if(!isInitSuc()) return;

        try {
            // timeStep is in hours and converted to seconds, for example 3 gives 10800. Scheduling
            // errors are printed, and the log line below is still written.
            NotificationCenter.OpenPush(mUnityActivity, timeStep*60*60, title, subtitle);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        LogCenter.i(String.format("create normal push message after %d hours", timeStep));
    }
    public void OpenPush(String title ,String subtitle, int timeStep, String type)
    {
        if(!isInitSuc()) return;

        try {
            // Same scheduling with a type tag that the notification carries; a tap on it later
            // sets LaunchType 0 with this tag as LaunchContent.
            NotificationCenter.OpenPush(mUnityActivity, timeStep*60*60, title, subtitle, type);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        LogCenter.i(String.format("create %s push message after %d hours", type, timeStep));
    }
    public void ClosePush()
    {
        if(!isInitSuc()) return;

        try {
            // Errors are printed, and the log line is still written afterwards.
            NotificationCenter.ClosePush(mUnityActivity);
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        LogCenter.i("close cur push message");
    }

    public void SendLaunchEvent(String eventName, String key, String value)
    {
        if(!isInitSuc()) return;

        // Debug builds only log the event, so test runs do not reach analytics.
        if(Tools.isApkInDebug(mUnityActivity))
        {
            LogCenter.i(
                    "UnityEventSend_Put: ",
                    "EventName="+eventName
                            + ", " + key + "=" + value);
            return;
        }

        // The same three channels as SendLaunchEvent(eventName), each with the one parameter.
        Bundle bundle = new Bundle();
        bundle.putString(key, value);
        Map<String, Object> params = new HashMap<String, Object>();
        params.put(key, value);
        AnalyticsAgent.logBundleEvent(eventName, bundle);
        AnalyticsAgent.logEventWithParams(mUnityActivity, eventName, params);
        AnalyticsAgent.putEvent(eventName, bundle);
    }

    // get SystemInfo
    public long GetFreeMemorySpace()
    {
        if (!isInitSuc()){
            return -1;
        }
        try {
            ActivityManager am = (ActivityManager)mUnityActivity.getSystemService(Context.ACTIVITY_SERVICE);
            ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
            am.getMemoryInfo(mi);
            return mi.availMem;
        }catch (Exception e)
        {
            LogCenter.e(e.getMessage());
        }

        return -1;
    }
    public long GetFreeStorageSpace()
    {
        // Available bytes on the data partition; -1 on API levels below 18 or on any error. Unlike
        // most methods it does not need initialization.
        long freeSpace = -1;
        try {
            File path = Environment.getDataDirectory();
            StatFs stat = new StatFs(path.getPath());
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                freeSpace = stat.getAvailableBytes();
            }
        }catch (Throwable e)
        {
            LogCenter.e(e.getMessage());
        }

        return freeSpace;
    }
    public String GetOSVersion()
    {
        // Returns the user-visible release string from Build, not the API level.
        return android.os.Build.VERSION.RELEASE;
    }
    public String GetSDKVersion()
    {
        // Reads a string from the application meta-data under a fixed key. It is "Unknown" before
        // initialization or when the package lookup fails, and null if the key is absent.
        if(!isInitSuc())
        {
            return "Unknown";
        }
        ApplicationInfo appInfo = null;
        try {
            appInfo = mUnityActivity.getPackageManager().getApplicationInfo(mUnityActivity.getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        String msg = "Unknown";
        if (appInfo != null) {
            msg = appInfo.metaData.getString("vvvvvvvv");
        }
        return msg;
    }
    public String GetAppVersion()
    {
        if(!isInitSuc()) return "";

        String msg = Tools.getAppVersionName(mUnityActivity);
        // Gives "" before initialization and the literal "empty" when no version name is
        // available, so Unity can tell the two cases apart.
        if(msg == null || msg.isEmpty()) return  "empty";
        return msg;
    }
    public String GetSignature()
    {
        if(!isInitSuc()) return "";

        // Debug builds report an empty signature rather than the debug certificate's.
        if(Tools.isApkInDebug(mUnityActivity)) return "";

        String msg = PackageHelper.getSignature(mUnityActivity);
        return msg;
    }
    public boolean IsHook(){
        // Before initialization this reports true, so an uninitialized bridge counts as hooked.
        // Debug builds always report false.
        if(!isInitSuc()) return true;

        if(Tools.isApkInDebug(mUnityActivity)) return false;

        return HookChecker.isHooked(mUnityActivity);
    }
    public String GetAvailablePath()
    {
        String sdpath = "";
        try {
            // Returns the external storage root only while it is mounted; otherwise, or on error,
            // it returns "".
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
            {
                File sdDir = Environment.getExternalStorageDirectory();
                sdpath = sdDir.getPath();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return sdpath;
    }

    // android Message
    public void ShowSystemMsgWindow(String title, String message){
        if(!isInitSuc()) return;

        // Shows only the message as a short toast; the title argument is not displayed.
        Toast.makeText(mUnityActivity,message,Toast.LENGTH_SHORT).show();

        LogCenter.i("call system window: " + message);
    }
    public void ForceExit(){
        // Ends the whole process with status 0 at once, so onDestroy and its billing release do
        // not run.
        System.exit(0);
    }
    public void TurnToRate(){
        if(!isInitSuc()) return;

        String appPackageName = mUnityActivity.getPackageName();
        try{
            // Tries the market: URI first. If no installed app handles it, startActivity throws
            // ActivityNotFoundException and the web store page opens instead.
            mUnityActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
        }catch (ActivityNotFoundException anfe){
            mUnityActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
        }

    }
    public void SendAndroidEMail(String toEmail, String subject, String message){

        if(!isInitSuc()) return;

        // The mailto: URI with ACTION_SENDTO limits the chooser to apps that handle email
        // addresses.
        Uri uri = Uri.parse("mailto:" + toEmail);
        Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, message);
        mUnityActivity.startActivity(Intent.createChooser(intent, "Please select a mail type"));
    }
    public void GameInitFinish(){
        if(!isInitSuc()) return;

        // From here on, deeplinks found by getIntentInfo go straight to Unity instead of being
        // buffered.
        this.mUnityInitFlag = true;
        if(this.mFacebookReceiveBuffer != null && mFacebookReceiveBuffer != "") {
            // Delivers the buffered deeplink and clears it so that it is sent only once.
            send2Unity("TurnFromFbCallBack", this.mFacebookReceiveBuffer);
            this.mFacebookReceiveBuffer = "";
        }
        LogCenter.i("game init success");
    }
    public void GenerateVideoUnity(String inputPath, String outputPath, int duration, String groupName){
        if(!isInitSuc()) return;

        // Progress floats are sent as text, for example 0.5 gives "0.5". A finish status of 0 is
        // reported as "1" and any other status as "0".
        VideoEncoder.getInstance().startEncoding(mUnityActivity, inputPath, outputPath, duration, groupName, new VideoEncoder.EncodeCallback() {
            @Override
            public void OnProgress(float progress) {
                String result = String.valueOf(progress);
                if(result != null && !result.isEmpty())
                    send2Unity("OnCreateVideoProgress",result);
            }
            @Override
            public void OnFinish(int status, String msg) {
                String realResult = "";
                if(status == 0)
                    realResult = "1";
                else
                    realResult = "0";
                send2Unity("OnCreateVideoResult", realResult);
                LogCenter.i("generate video info: =" + msg);
            }
        });
        LogCenter.i("generate video");
    }

    // wallpaper
    public boolean SetWallPaper(String path)
    {
        if(!isInitSuc()) return false;

        // Returns false before initialization, for a null or empty path, and when setting the
        // wallpaper throws.
        if(path == null || path.equals("")) return false;
        try{
            return WallPaperCenter.SetWallPapar(path, mUnityActivity);
        }catch (Exception e)
        {
            return false;
        }
    }
    // player datas
    public int GetEnterType(){
        // 0 means local push, 1 the default, 2 FCM push and 3 deeplink, all as set by
        // getIntentInfo.
        return LaunchType;
    }
    public String GetEnterArgs(){
        return LaunchContent;
    }
    public String GetFbBuffer(){  // use Unity
        // Returns a deeplink that is still buffered; it is empty once GameInitFinish has delivered
        // it.
        return mFacebookReceiveBuffer;
    }
    public String GetDetailInfoFromFacebook(){  // use Unity
        return mFacebookReceiveOrignalData;
    }
    // open facebook page
    public void OpenUrl(String ourl){
        if(!isInitSuc()) return;

        Intent intent;
        try {
            mUnityActivity.getPackageManager().getPackageInfo("com.facebook.katana", 0);
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("fb://page/" + ourl));
            LogCenter.e("used one");
        } catch (Exception e) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/" + ourl));
            LogCenter.e("used two");
        }
        mUnityActivity.startActivity(intent);
        LogCenter.e("call by native");
    }

    public void Send2UnitySRDebuggerE(String message) {
        // Forwards non-empty log text to the Unity object "[SRDManager]"; nothing is sent before a
        // player exists.
        if(mUnityPlayer != null && message != null && !message.isEmpty()){
            UnityPlayer.UnitySendMessage("[SRDManager]", "OnAndroidLogE", message);
        }
    }
    public void Send2UnitySRDebuggerI(String message) {
        if(mUnityPlayer != null && message != null && !message.isEmpty()){
            UnityPlayer.UnitySendMessage("[SRDManager]", "OnAndroidLogI", message);
        }
    }
    public String GetRewardVideoReadyInfo(){
        // Joins the ready positions with commas, for example [1, 3] gives "1,3"; an empty list
        // gives "".
        ArrayList<Integer> position = EvreNix.checkRewardReadyAds();

        String info = "";
        for(int i = 0; i < position.size();i++)
        {
            info += position.get(i).toString();
            if(i != position.size() -1)
                info += ",";
        }
        return info;
    }
    public void HiddenAllAds(){
        EvreNix.hiddenAllAds();
    }
    public void ShowBottomADBannar(String pos){
        EvreNix.showBottomADBannar(pos);
        LogCenter.i("show banner");

    }
    public void HiddenBottomADBannar(){
        EvreNix.hiddenBottomADBannar();
    }
    public void ShowNativeADBannar(String pos){
        EvreNix.showNativeADBannar(pos);
        LogCenter.i("Show NativeBanner!");

    }
    public void HiddenNativeADBannar(){
        EvreNix.hiddenNativeADBannar();
    }
    public boolean IsBannerSuc() {
        return EvreNix.isBannerReady();
    }
    public boolean IsNativeBannerSuc() {
        return EvreNix.isNativeBannerReady();
    }
    public boolean IsRewardVideoSuc(String pos){
        // Unity passes the literal text "null" for "no position", which selects the generic
        // readiness check instead of a per-position one.
        if(!pos.equals("null")){
            return EvreNix.isAdReady(pos);
        }
        return EvreNix.isRewardVideoReady();
    }
    public boolean IsInterstitialADSuc(String pos){
        // Same "null" convention as IsRewardVideoSuc, but for interstitials.
        if(!pos.equals("null")){
            return EvreNix.isAdReady(pos);
        }
        return EvreNix.isInterstitialReady();
    }
    public void ShowRewardVideo(String pos){
        // A named position shows that placement; "null" shows the default reward video.
        if(!pos.equals("null")){
            EvreNix.showRewardVideo(pos);
        }
        else{
            EvreNix.showRewardVideo();
        }
        LogCenter.i("play reward video");
    }
    public void ShowInterstitialAD(String pos, int width, int height){
        if(!pos.equals("null")){
            // Width and height are used only for a named position; the default call ignores them.
            EvreNix.showInterstitialAD(pos, width, height);
        }
        else{
            EvreNix.showInterstitialAD();
        }
        LogCenter.i("show interstitialAD: " + pos);
    }

    // analytics method
    public void SendProperty(String propertyName, String propertyValue, int anafunc)
    {
        if(!isInitSuc()) return;

        // Debug builds log the property instead of sending it.
        if(Tools.isApkInDebug(mUnityActivity))
        {
            LogCenter.i(
                    "UnityEventSend_Property: ",
                    "PropertyName="+propertyName
                    + ", PropertyValue="+propertyValue
                    + ", PropertyType="+anafunc);
            return;
        }
        // 0 sets a user property, 1 an integer property and 2 a string property. For type 1 a
        // non-numeric value makes Integer.valueOf throw NumberFormatException. Any other code does
        // nothing.
        switch (anafunc) {
            case 0:
                AnalyticsAgent.setUserProperty(mUnityActivity, propertyName, propertyValue);
                break;
            case 1:
                AnalyticsAgent.setIntProperty(mUnityActivity, propertyName, Integer.valueOf(propertyValue));
                break;
            case 2:
                AnalyticsAgent.setStringProperty(mUnityActivity, propertyName, propertyValue);
                break;
        }
    }
    public void SendAnalyticsEvent(String eventName, String eventValue)
    {
        if(!isInitSuc()) return;

        if(Tools.isApkInDebug(mUnityActivity))
        {
            LogCenter.i(
                    "UnityEventSend_Normal: ",
                    "EventName="+eventName
                            + ", EventValue="+eventValue);
            return;
        }
        // The raw value is always logged as an event. A bundle event is added only when the value
        // converts to a Bundle.
        AnalyticsAgent.logEvent(eventName, eventValue);
        Bundle bundle = Tools.jsonString2Bundle(eventValue);
        if(bundle != null){
            AnalyticsAgent.logBundleEvent(eventName, bundle);
        }
    }

    public void SendLaunchEvent(String eventName)
    {
        if(!isInitSuc()) return;

        if(Tools.isApkInDebug(mUnityActivity))
        {
            LogCenter.i(
                    "UnityEventSend_Put: ",
                    "EventName="+eventName);
            return;
        }

        // Sends the event to the same three channels as the one-parameter overload, here with no
        // parameters.
        AnalyticsAgent.logBundleEvent(eventName, null);
        AnalyticsAgent.logEventWithParams(mUnityActivity, eventName, null);
        AnalyticsAgent.putEvent(eventName, null);
    }

    public void SendUnityException(String errorLine, String errorStackTrack, String errorMessage, String errorType){
        // Crash reports are forwarded only after onCreate has created the Crashlytics helper.
        if(mCrashlyticsCenter!=null)
            mCrashlyticsCenter.send2Crashlytics(errorLine, errorStackTrack, errorMessage, errorType);
    }
    public void SendUnityExceptionBatch(String exceptionData) {
        // Hands a whole batch string to Crashlytics in one call; it needs onCreate like the
        // single-report method.
        if(mCrashlyticsCenter!=null)
            mCrashlyticsCenter.send2CrashlyticsBatch(exceptionData);
    }




    // send message to Unity
    private void send2Unity(@NonNull String method) {
        // Every callback targets the Unity object "(singleton)SDKManager". Messages sent before
        // initUnityPlayer are dropped, not queued.
        if (mUnityPlayer != null) {
            UnityPlayer.UnitySendMessage("(singleton)SDKManager", method, "");
        }
    }
    private void send2Unity(@NonNull String method, @NonNull String arg) {
        // Same target object, with the argument passed as the message payload.
        if (mUnityPlayer != null) {
            UnityPlayer.UnitySendMessage("(singleton)SDKManager", method, arg);
        }
    }

    // firestore methods
    /**
     * get firestore doc data
     * @param docName   doc name
     * @param key  target key, empty for all data
     */
    public void getFirebaseDocData(String docName, String key) {
        // Needs a signed-in Firebase user and reads from the server rather than the cache. The
        // reply is JSON with fireKey, fireFlag, and either fireData or reason. The one-element
        // array lets the callback store its result, because a lambda cannot assign a local
        // variable.
        if(!isInitSuc()) return;
        LogCenter.i("get FireBase Doc Data key: " + key);
        String[] res = {""};
        if(this.getFirebaseUserUid() == null) {
            LogCenter.e("getFirebaseDocData failed: UserId is empty");
            return;
        };
        mFirestoreCenter.getDocumentInfo(Source.SERVER, docName, this.getFirebaseUserUid(), (docDataResult)->{
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("fireKey", key);
            if(docDataResult != null && docDataResult.exists()){
                if(key!= null && !key.isEmpty())
                {
                    // With a key, only that field is returned; a missing or null field is reported
                    // as Failed.
                    Object result = docDataResult.get(key);
                    if(result != null)
                    {
                        map.put("fireData", result);
                        map.put("fireFlag", "Success");
                    }
                    else
                    {
                        map.put("fireFlag", "Failed");
                        map.put("reason", "key = " + key + ", get value is null");
                    }
                }
                else
                {
                    Map<String, Object> allDatas = docDataResult.getData();
                    if(allDatas != null && allDatas.size() != 0)
                    {
                        // A "time" Timestamp is replaced by its seconds as text, for example 1234
                        // seconds gives "1234", so the JSON carries a plain string.
                        Timestamp updateTimestamp = (Timestamp) allDatas.get("time");
                        if (updateTimestamp != null){
                            String updateTime = String.format("%s", updateTimestamp.getSeconds());
                            if (allDatas.containsKey("time"))
                                allDatas.put("time", updateTime);
                        }
                        map.put("fireData", allDatas);
                        map.put("fireFlag", "Success");
                    }
                    else
                    {
                        map.put("fireFlag", "Failed");
                        map.put("reason", "key = " + key + ", get value is null");
                    }
                }
            }
            else
            {
                map.put("fireFlag", "Failed");
                map.put("reason", "docDataResult is not available");
            }
            res[0] = JSON.toJSONString(map);
            send2Unity("OnGetStoreData",res[0]);
            LogCenter.eTest("receive firebase data: "+res[0]);
        });
    }
    private String getFirebaseUserUid() {
        // Returns null when the helper is missing, no one is signed in, or the uid is empty;
        // callers treat null as "not logged in".
        if(mFirestoreCenter != null)
        {
            FirebaseUser user = mFirestoreCenter.getFirebaseUser();
            if(user != null) {
                String Uid = user.getUid();
                if(Uid != null && !Uid.isEmpty())
                    return Uid;
            }
        }
        return null;
    }
    /**
     * update or add doc data
     * @param docName   doc name
     * @param key  update target key
     * @param data update data
     */
    public void updateOrAddDocData(String docName, String key, String data) {
        // data must be JSON with a "data" field. If that field is a string holding a non-empty
        // JSON object, the object is stored under key. Every write also sets "time" to the server
        // timestamp. Example: {"data":"{\"a\":1}"} writes {key:{a:1}, time:serverTimestamp}.
        if(!isInitSuc()) return;
        LogCenter.eTest("updateOrAddDocData:" + key + ", " + data);
        if(mFirestoreCenter == null) return;
        if(this.getFirebaseUserUid() == null) {
            LogCenter.e("updateOrAddData failed: firebaseUserId is empty");
            return;
        }

        JSONObject jsonObject = JSON.parseObject(data);
        if(jsonObject == null) return;
        Object result = jsonObject.get("data");
        if(result == null)
        {
            LogCenter.e("update data maybe is empty.");
            return;
        }
        Map<String, Object> purchasePermissionTemp = new HashMap<String, Object>();
        purchasePermissionTemp.put("time", FieldValue.serverTimestamp());
        try {
            Map<String, Object> purchasePermission = JSON.parseObject((String) result);
            // A nested object that parses to an empty map writes nothing, and Unity receives no
            // OnUpdateOrAddData message.
            if(purchasePermission != null && purchasePermission.size()> 0)
            {
                purchasePermissionTemp.put(key, purchasePermission);
                mFirestoreCenter.updateDocByBatch(docName, this.getFirebaseUserUid(), purchasePermissionTemp, (resBl)->{
                    String msg = resBl?"true":"false";
                    send2Unity("OnUpdateOrAddData", msg);
                    LogCenter.eTest("update " + key + ", result = " + msg);
                });
            }
        }catch (Exception e)
        {
            // Reached when the cast or parse throws, for example {"data":5}. The raw value is then
            // stored under key unchanged.
            purchasePermissionTemp.put(key, result);
            mFirestoreCenter.updateDocByBatch(docName, this.getFirebaseUserUid(), purchasePermissionTemp, (resBl)->{
                String msg = resBl?"true":"false";
                send2Unity("OnUpdateOrAddData", msg);
                LogCenter.eTest("update " + key + ", result = " + msg);
            });
        }

    }

    /**
     * login firebase by google
     */
    public void loginGoogle() {
        // msg[0] is filled only on success, so a failed login sends Unity an empty string rather
        // than the Failed JSON.
        if(!isInitSuc()) return;
        String[] msg = {""};

        if(mFirestoreCenter != null) {
            mFirestoreCenter.loginGoogle((user)-> {
                    JSONObject userinfo = new JSONObject();
                    try {
                        userinfo.put("LoginPlatform", "Google");
                    } catch (com.alibaba.fastjson.JSONException e) {
                        e.printStackTrace();
                    }
                    if(user != null) {
                        try {
                            userinfo.put("UserName", user.getDisplayName());
                            userinfo.put("UserId", user.getUid());
                            userinfo.put("UserPhoto", user.getPhotoUrl() == null ? "" : user.getPhotoUrl().toString());
                            userinfo.put("LoginResult", "Success");
                            // Creates the user's document in a fixed users collection, keyed by
                            // uid, and points analytics at the same uid.
                            mFirestoreCenter.createDoc("tapcolor-users", user.getUid(), (completeBl)->{
                                return;
                            });
                            AnalyticsAgent.setUserId(mUnityActivity, user.getUid());
                        } catch (com.alibaba.fastjson.JSONException e) {
                            e.printStackTrace();
                        }
                        msg[0] = userinfo.toString();
                        LogCenter.e("UserId: " + user.getUid());
                        LogCenter.e("ProviderId: " + user.getProviderId());
                    }
                    else
                    {
                        try {
                            userinfo.put("LoginResult", "Failed");
                        } catch (com.alibaba.fastjson.JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    send2Unity("OnLoginResultMessage", msg[0]);
            });
        }

    }

    /**
     * login firebase by facebook
     */
    public void loginFacebook() {
        // Same reply shape as loginGoogle, but it does not check isInitSuc; it depends only on the
        // Firestore helper existing.
        String []msg = {""};

        if(mFirestoreCenter != null) {
            mFirestoreCenter.loginFacebook((user)-> {
                JSONObject userinfo = new JSONObject();
                try {
                    userinfo.put("LoginPlatform", "Facebook");
                } catch (com.alibaba.fastjson.JSONException e) {
                    e.printStackTrace();
                }
                if(user != null) {
                    try {
                        userinfo.put("UserName", user.getDisplayName());
                        userinfo.put("UserId", user.getUid());
                        userinfo.put("UserPhoto", user.getPhotoUrl() == null ? "" : user.getPhotoUrl().toString());
                        userinfo.put("LoginResult", "Success");
                        mFirestoreCenter.createDoc("tapcolor-users", user.getUid(), (completeBl)->{
                            return;
                        });
                        AnalyticsAgent.setUserId(mUnityActivity, user.getUid());
                    } catch (com.alibaba.fastjson.JSONException e) {
                        e.printStackTrace();
                    }
                    msg[0] = userinfo.toString();
                    AnalyticsAgent.setUserId(mUnityActivity, user.getUid());
                    LogCenter.e("UserId: " + user.getUid());
                    LogCenter.e("ProviderId: " + user.getProviderId());
                }
                else
                {
                    try {
                        userinfo.put("LoginResult", "Failed");
                    } catch (com.alibaba.fastjson.JSONException e) {
                        e.printStackTrace();
                    }
                }
                send2Unity("OnLoginResultMessage", msg[0]);
            });
        }
    }

    /**
     * logout from firebase
     */
    public void logoutByFirebase() {
        if(!isInitSuc()) return;
        // msg[0] holds whatever the callback has written by the time logoutFirebase returns; that
        // value is what the message below sends.
        boolean[] msg = {false};
        if(mFirestoreCenter != null) {
            mFirestoreCenter.logoutFirebase((complete)-> {
                if(complete) {
                    msg[0] = true;
                }
            });
        }
        send2Unity("OnLogoutResultMessage", msg[0]?"true":"false");
    }

    /**
     * add listener key
     * @param docName   doc name
     */
    public void addFireDataListener(String docName) {
        // Needs a signed-in user. Each change to the document sends JSON with docName as fireKey
        // and the whole data as fireData.
        if(!isInitSuc()) return;
        if(mFirestoreCenter != null) {
            FirebaseUser user = mFirestoreCenter.getFirebaseUser();
            if (user == null) return;
            mFirestoreCenter.addDocListener(docName, user.getUid(), (allKeyData)->{
                Map<String, Object> res = new HashMap<String, Object>();
                res.put("fireKey", docName);
                res.put("fireData", allKeyData);
                String mmsg = JSON.toJSONString(res);
                if (mmsg != null && !mmsg.isEmpty())
                    send2Unity("OnRecieveDocInfoChanged", mmsg);
            });
        }
    }
    /**
     * remove all listener really time
     * @param docName   doc name
     */
    public void removeFireDataListener(String docName) {
        if(!isInitSuc()) return;

        if(mFirestoreCenter != null){
            FirebaseUser user = mFirestoreCenter.getFirebaseUser();
            if(user == null) return;
            // Removes the listener that addFireDataListener registered for the same document and
            // uid.
            mFirestoreCenter.removeDocListener(docName, user.getUid());
        }
    }
    public void uploadFile(String root_path, String firebase_path) {
        // Both paths are required, and the storage path must contain "blackpictures".
        if(root_path == null || firebase_path == null || root_path == "" || firebase_path == "" || !firebase_path.contains("blackpictures")){
            return;
        }
        String userid = UserID;
        // Falls back to a random UUID when UserID is empty; a new one is drawn on each call.
        if(userid == null || userid == "") userid = UUID.randomUUID().toString();
        // Every "user" and every "_temp" becomes the id. For example,
        // "blackpictures/user/x_temp.png" with id "abc" gives "blackpictures/abc/xabc.png".
        FireStorageCenter.uploadFile(firebase_path.replace("user", userid).replace("_temp", userid), root_path, (success)->{return;});
    }
    public String getDeepLinkInfo()
    {
        if(!isInitSuc()) return "";
        // Takes the analytics value first when it is present, then decodes whatever is buffered.
        String deepLinkMsg = AnalyticsAgent.getDeepLinkValue();
        if(deepLinkMsg != null && !deepLinkMsg.isEmpty())
            mFacebookDeferredReceiveBuffer = deepLinkMsg;
        String realstr = mFacebookDeferredReceiveBuffer;
        if(realstr != null && !realstr.isEmpty()) {
            try {
                realstr = URLDecoder.decode(realstr, "utf-8");
            } catch (UnsupportedEncodingException e) {
                realstr = mFacebookDeferredReceiveBuffer;
                e.printStackTrace();
            }

            Uri uri = Uri.parse(realstr);

            if(uri != null && uri.getHost() != null && !uri.getHost().isEmpty()) {
                mFacebookDeferredReceiveBuffer = uri.getHost();
            }
            else
            {
                String package_name = mUnityActivity.getPackageName();
                if(package_name != null && !package_name.isEmpty())
                {
                    String InfoHead = package_name + "://";
                    if(realstr.contains(InfoHead))
                    {
                        mFacebookDeferredReceiveBuffer = realstr.replace(InfoHead, "");
                    }
                }
            }
        }
        LogCenter.i("deeplink message: " + mFacebookDeferredReceiveBuffer);
        return mFacebookDeferredReceiveBuffer;
    }
    public void vibrator(int Amplitude)
    {
        if(!isInitSuc()) return;
        // Intensity from Unity is multiplied by 5, for example 10 gives 50; the other arguments
        // stay fixed.
        mVibratorCenter.makeVibrator(mUnityActivity, 25, Amplitude*5, 1, 14);

    }
    public void addTargetKeyListener(String docName, String key)
    {
        if(!isInitSuc()) return;

        if(mFirestoreCenter != null) {
            FirebaseUser user = mFirestoreCenter.getFirebaseUser();
            if(user == null) return;
            // fireKey joins CollectionName and Key with no separator; a callback is sent only when
            // both the definition and the data are non-null.
            mFirestoreCenter.addTargetKeyListener(docName, user.getUid(), key, (docdef, datas)->
            {
                if (docdef != null && datas != null) {
                    String target = docdef.CollectionName + docdef.Key;
                    Map<String, Object> res = new HashMap<String, Object>();
                    res.put("fireKey", target);
                    res.put("fireData", datas);
                    String mmsg = JSON.toJSONString(res);
                    if (mmsg != null && !mmsg.isEmpty())
                        send2Unity("OnRecieveTargetKeyChanged", mmsg);
                }
            });
        }
    }
    public void removeTargetKeyListener(String docName, String key)
    {
        if(!isInitSuc()) return;

        if(mFirestoreCenter != null){
            FirebaseUser user = mFirestoreCenter.getFirebaseUser();
            if(user == null) return;
            // Removes the listener that addTargetKeyListener set for the same document, uid and
            // key.
            mFirestoreCenter.removeTargetKeyListener(docName, user.getUid(), key);
        }
    }
    public void getLoginUserInfo()
    {
        if(!isInitSuc()) return;

        // Unity receives an empty string when no user is signed in.
        String msg = "";
        if(mFirestoreCenter != null){
            FirebaseUser user = mFirestoreCenter.getFirebaseUser();
            if(user != null) {
                JSONObject userinfo = new JSONObject();
                try {
                    userinfo.put("UserName", user.getDisplayName());
                    userinfo.put("UserId", user.getUid());
                    userinfo.put("UserPhoto", user.getPhotoUrl() == null ? "" : user.getPhotoUrl().toString());
                    userinfo.put("LoginResult", "Success");
                    userinfo.put("LoginPlatform", "Unknown");
                    // The static IsGetLogin flag makes the analytics user id be set at most once
                    // per process, however often this method runs.
                    if(!FirestoreCenter.IsGetLogin && mFirestoreCenter.getFirebaseUser() != null){
                        FirestoreCenter.IsGetLogin = true;
                        AnalyticsAgent.setUserId(mUnityActivity, user.getUid());
                    }
                } catch (Exception e) {
                    try {
                        userinfo.put("LoginResult", "Failed");
                    } catch (com.alibaba.fastjson.JSONException e1) {
                        e1.printStackTrace();
                    }
                    e.printStackTrace();
                }
                msg = userinfo.toString();
                LogCenter.e("login user info: " + JSON.toJSONString(userinfo));
            }
        }
        send2Unity("OnGetUserInfo", msg);
    }

    public void SavePicture(String path_array_string){
        if(!isInitSuc()) return;

        // The callback result is sent as text through String.valueOf, whatever its type.
        StorageCenter.saveImageToGallery(mUnityActivity, path_array_string,
              (result)-> send2Unity("OnSaveToPhotoAlbumResultMessage", String.valueOf(result)));
    }

    public void shareImage(String imgPath)
    {
        if (!isInitSuc()) return;
        // A null or empty path is ignored without telling Unity; sharing errors are only printed.
        if (imgPath == null || imgPath.isEmpty()) return;
        try {
            ShareCenter.shareNativeImage(mUnityActivity, imgPath);
            LogCenter.i("share imgPath: " + imgPath);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public void shareVideo(String videoPath)
    {
        if (!isInitSuc()) return;
        // Same guards as shareImage; an empty path is ignored and errors are printed.
        if (videoPath == null || videoPath.isEmpty()) return;
        try {
            ShareCenter.shareNativeVideo(mUnityActivity, videoPath);
            LogCenter.i("share imgPath: " + videoPath);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public void getDeviceId() {
        // Looks up the advertising id on a background thread. If the lookup fails, adInfo stays
        // null, and the resulting NullPointerException is caught to return a random UUID. The id
        // is only logged; it is neither stored nor sent to Unity.
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                LogCenter.i("start get deviceId");
                AdvertisingIdClient.Info adInfo = null;
                try {
                    adInfo = AdvertisingIdClient.getAdvertisingIdInfo(mUnityActivity);
                } catch (GooglePlayServicesNotAvailableException e) {
                    e.printStackTrace();
                } catch (GooglePlayServicesRepairableException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                try {
                    return adInfo.getId();
                }catch (NullPointerException e)
                {
                    e.printStackTrace();
                    String id = UUID.randomUUID().toString();
                    LogCenter.i("get ad from uuid");
                    return id;
                }

            }

            @Override
            protected void onPostExecute(String aVoid) {
                LogCenter.i("deviceId: "+aVoid);
            }
        }.execute();
    }
}
