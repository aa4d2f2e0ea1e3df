/*
 * Static holder for the application context. setContext must run before the other calls, or
 * getContext returns null and getSystemService returns null.
 */
package mobi.oneway.sdk.common.utils;

import android.content.Context;

public class SystemServiceProvider {

    private static Context context;

    public static void setContext(Context context) {
        // Keeps only the application context, so an activity passed in is not retained.
        SystemServiceProvider.context = context.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }

    public static Object getSystemService(String name) {
        return context == null ? null : context.getSystemService(name);
    }

}
