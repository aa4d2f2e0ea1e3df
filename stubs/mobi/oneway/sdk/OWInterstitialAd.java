// Stand-in for the OneWay ads SDK, which is not served here: it answers loads and shows
// on the main looper after the call returns, through the listeners the caller set, as the SDK does.
package mobi.oneway.sdk;

import android.app.Activity;

public class OWInterstitialAd {
    private static final OWAdPlacement placement = new OWAdPlacement();

    public static void init(OWInterstitialAdListener listener) {
        placement.init(listener);
    }

    public static boolean isReady() {
        return placement.isReady();
    }

    public static void show(Activity activity, String tag) {
        placement.show(tag);
    }
}
