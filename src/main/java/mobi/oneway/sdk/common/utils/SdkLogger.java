/*
 * Thin wrappers over Android Log that use one fixed tag, so all SDK messages can be filtered
 * together; error also logs the throwable's stack trace.
 */
package mobi.oneway.sdk.common.utils;

import android.util.Log;

public class SdkLogger {

    private static final String TAG = "OnewaySdk";

    public static void debug(String message) {
        Log.d(TAG, message);
    }

    public static void warning(String message) {
        Log.w(TAG, message);
    }

    public static void error(String message, Throwable e) {
        Log.e(TAG, message, e);
    }

}
