// Stand-in for TapDB's game tracker (TyrantdbGameTracker), which is not served here:
// it writes each event it is handed to the log under the tag "TapDB".
package com.xindong.tyrantdb;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public class TyrantdbGameTracker {
    private static final String TAG = "TapDB";

    public enum TGTUserType {
        TGTTypeAnonymous
    }

    public enum TGTUserSex {
        TGTSexUnknown
    }

    public static void init(Context context, String appId, String channel, String version, boolean requestPermission) {
        Log.i(TAG, "init " + appId + " channel " + channel);
    }

    public static void setUser(String userId, TGTUserType type, TGTUserSex sex, int age, String name) {
        Log.i(TAG, "setUser " + userId + " " + type);
    }

    public static void onResume(Activity activity) {
        Log.i(TAG, "onResume " + activity.getLocalClassName());
    }

    public static void onStop(Activity activity) {
        Log.i(TAG, "onStop " + activity.getLocalClassName());
    }
}
