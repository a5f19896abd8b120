/*
 * Keys and ids shared by push handling: Intent extra names for local pushes and the push source,
 * the FCM notification channel id, and the request code of the FCM tap PendingIntent.
 */
package lansavan.cd.sdk.push;

public class PushConst {
    public enum PushSource {
        LocalPush,
        FcmPush,
        UnKnown
    }

    public static final String PUSH_FROM_KEY = "push_from";
    public static final String PUSH_LOCAL_TITLE_KEY = "local_push_title";
    public static final String PUSH_LOCAL_CONTENT_KEY = "local_push_content";
    public static final String PUSH_LOCAL_TYPE_KEY = "local_push_type";
    public static final String PUSH_CHANNEL_FORFCM = "fcm_tapcolor";
    public static final int PUSH_REQUEST_CODE_FORFCM = 471;
    public static final String PUSH_DEFAULT_ICON_NAME = "ic_launcher";


}
