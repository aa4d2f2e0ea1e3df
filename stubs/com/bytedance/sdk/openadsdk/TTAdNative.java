// Stand-in for the Toutiao (Pangle) ads SDK, which is not served here: it answers loads and shows
// on the main looper after the call returns, through the listeners the caller set, as the SDK does.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class TTAdNative {
    /** Set by a test: the ad server has no ad for any slot, and every load answers onError. */
    public static boolean noFill;
    private static final int NO_AD = 20001;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());

    TTAdNative(Context context) {
        this.context = context;
    }

    public void loadBannerAd(final AdSlot slot, final BannerAdListener listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (noFill) {
                    listener.onError(NO_AD, "no ad for " + slot.getCodeId());
                } else {
                    listener.onBannerAdLoad(new TTBannerAd(context));
                }
            }
        });
    }

    public void loadFullScreenVideoAd(final AdSlot slot, final FullScreenVideoAdListener listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (noFill) {
                    listener.onError(NO_AD, "no ad for " + slot.getCodeId());
                } else {
                    listener.onFullScreenVideoAdLoad(new TTFullScreenVideoAd());
                    listener.onFullScreenVideoCached();
                }
            }
        });
    }

    public void loadRewardVideoAd(final AdSlot slot, final RewardVideoAdListener listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (noFill) {
                    listener.onError(NO_AD, "no ad for " + slot.getCodeId());
                } else {
                    listener.onRewardVideoAdLoad(new TTRewardVideoAd());
                    listener.onRewardVideoCached();
                }
            }
        });
    }

    public interface BannerAdListener {
        void onError(int code, String message);

        void onBannerAdLoad(TTBannerAd ad);
    }

    public interface FullScreenVideoAdListener {
        void onError(int code, String message);

        void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad);

        void onFullScreenVideoCached();
    }

    public interface RewardVideoAdListener {
        void onError(int code, String message);

        void onRewardVideoCached();

        void onRewardVideoAdLoad(TTRewardVideoAd ad);
    }
}
