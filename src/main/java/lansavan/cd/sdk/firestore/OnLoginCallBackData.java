package lansavan.cd.sdk.firestore;

/**
 * Outcome of an interactive login.
 */
public class OnLoginCallBackData {
    public enum LoginResult {
        Logined, Success, Cancel, Failed
    }
}
