/*
 * Turns Unity error reports into UnityException objects and records them with Firebase
 * Crashlytics, one at a time or from a JSON batch. The constructor initialises the default
 * Firebase app from SDKManager's Unity activity when one is set, then gets the Crashlytics
 * instance, which needs that default app. Each report writes a log line and then records the
 * exception, so the line goes with that report.
 */
package lansavan.cd.sdk.firecrashlytics;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.firebase.FirebaseApp;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;
import java.util.List;

import lansavan.cd.sdk.SDKManager;
import lansavan.cd.sdk.log.LogCenter;

/**
 * Reports Unity's managed exceptions to Crashlytics as recorded (non-fatal) exceptions.
 */
public class FireCrashlyticsCenter {
    private final FirebaseCrashlytics mCrashlytics;

    public FireCrashlyticsCenter() {
        if (SDKManager.getInstance().getUnityActivity() != null) {
            FirebaseApp.initializeApp(SDKManager.getInstance().getUnityActivity());
        }
        mCrashlytics = FirebaseCrashlytics.getInstance();
    }

    public void send2Crashlytics(String errorLine, String errorStackTrack, String errorMessage, String errorType) {
        UnityException exception = new UnityException(errorType, errorMessage, errorLine, errorStackTrack);
        // Logged before recording, so the message is attached to this exception's report.
        mCrashlytics.log(errorType + ": " + errorMessage);
        mCrashlytics.recordException(exception);
        LogCenter.i("send unity exception: " + exception.getMessage());
    }

    /**
     * exceptionData is a JSON array of objects with errorLine, errorStackTrack, errorMessage and
     * errorType.
     */
    public void send2CrashlyticsBatch(String exceptionData) {
        try {
            JSONArray array = JSON.parseArray(exceptionData);
            // The null check means a null parse result sends nothing.
            for (int i = 0; array != null && i < array.size(); i++) {
                JSONObject item = array.getJSONObject(i);
                // A missing key comes through as null; an exception stops the rest of the batch,
                // but items already sent stay recorded.
                send2Crashlytics(item.getString("errorLine"), item.getString("errorStackTrack"),
                        item.getString("errorMessage"), item.getString("errorType"));
            }
        } catch (Exception e) {
            LogCenter.e("send unity exception batch failed: " + e.getMessage());
        }
    }

    /**
     * A Unity exception whose stack trace is Unity's, one element per line of its stack text.
     */
    public static class UnityException extends RuntimeException {
        public UnityException(String type, String message, String line, String stack) {
            // E.g. type "NullReferenceException", message "x" and line "Foo.cs:12" give
            // "NullReferenceException: x (Foo.cs:12)"; a null or empty line adds nothing.
            super(type + ": " + message + (line == null || line.isEmpty() ? "" : " (" + line + ")"));
            List<StackTraceElement> elements = new ArrayList<>();
            if (stack != null) {
                for (String frame : stack.split("\n")) {
                    frame = frame.trim();
                    if (!frame.isEmpty()) {
                        // Class "Unity", the trimmed line as method name, no file and line -1, so
                        // the report shows Unity's frames instead of this constructor's.
                        elements.add(new StackTraceElement("Unity", frame, null, -1));
                    }
                }
            }
            // Replaces the Java trace filled in when the exception was built; with no stack text
            // the trace is empty.
            setStackTrace(elements.toArray(new StackTraceElement[0]));
        }
    }
}
