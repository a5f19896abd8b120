/*
 * Callback that receives one of four CheckResult outcomes: Success, Failed, Cancel, Unknown.
 */
package lansavan.cd.sdk.firestore.dao;

public interface OnCheckAddListener {
    void onCheckAdd(CheckResult checkResult);
    public enum CheckResult {
        Success, Failed, Cancel, Unknown;
    }
}
