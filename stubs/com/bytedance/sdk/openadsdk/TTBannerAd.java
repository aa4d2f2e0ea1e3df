// Stand-in for the Toutiao (Pangle) ads SDK, which is not served here: it answers loads and shows
// on the main looper after the call returns, through the listeners the caller set, as the SDK does.
// The banner is a plain View in one colour.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.view.View;

public class TTBannerAd {
    private final View bannerView;

    TTBannerAd(Context context) {
        bannerView = new View(context);
        bannerView.setBackgroundColor(0xFFFF9800);
    }

    public View getBannerView() {
        return bannerView;
    }

    /**
     * Ignored here; the SDK rotates banners on this interval.
     */
    public void setSlideIntervalTime(int intervalMillis) {
    }

    /**
     * Dropped here; the SDK reports shows and clicks.
     */
    public void setBannerInteractionListener(AdInteractionListener listener) {
    }

    public interface AdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);
    }
}
