/*
 * Reads the target SDK level declared for the app.
 */
package mobi.oneway.sdk.common.utils;

import android.content.Context;

public class AppInfo {

    public static int getTargetSdkVersion(Context context) {
        return context.getApplicationInfo().targetSdkVersion;
    }

}
