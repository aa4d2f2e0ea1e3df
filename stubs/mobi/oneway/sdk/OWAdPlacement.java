// Stand-in for the OneWay ads SDK, which is not served here: it answers loads and shows
// on the main looper after the call returns, through the listeners the caller set, as the SDK does.
// One ad placement: it loads once the SDK is configured and the network is up (NetworkMonitor),
// and after a show it keeps the next ad ready.
package mobi.oneway.sdk;

import android.os.Handler;
import android.os.Looper;

import mobi.oneway.sdk.common.utils.NetworkMonitor;

class OWAdPlacement {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OWAdListener listener;
    private boolean ready;

    void init(final OWAdListener listener) {
        this.listener = listener;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!NetworkMonitor.isConnected()) {
                    listener.onSdkError(OnewaySdkError.NETWORK_ERROR, "no network");
                } else {
                    ready = true;
                    listener.onAdReady();
                }
            }
        });
    }

    boolean isReady() {
        return ready;
    }

    void show(final String tag) {
        // Never calls onAdClick, unlike the SDK, which reports taps on the ad.
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onAdShow(tag);
                listener.onAdFinish(tag, OnewaySdk.closeType);
                listener.onAdClose(tag, OnewaySdk.closeType);
            }
        });
    }
}
