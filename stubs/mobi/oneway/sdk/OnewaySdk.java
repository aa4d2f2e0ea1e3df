// Stand-in for the OneWay ads SDK, which is not served here: it answers loads and shows
// on the main looper after the call returns, through the listeners the caller set, as the SDK does.
package mobi.oneway.sdk;

import android.app.Activity;

import mobi.oneway.sdk.common.utils.SdkLogger;
import mobi.oneway.sdk.common.utils.SystemServiceProvider;

public class OnewaySdk {
    /** Set by a test: how the viewer ends the ads shown from now on. */
    public static OnewayAdCloseType closeType = OnewayAdCloseType.COMPLETED;

    public static void configure(Activity activity, String publishId) {
        SystemServiceProvider.setContext(activity);
        SdkLogger.debug("Oneway Sdk configured: " + publishId);
    }

    /**
     * Ignored here; the SDK toggles debug logging.
     */
    public static void setDebugMode(boolean debug) {
    }
}
