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

    public void loadBannerAd(AdSlot slot, final BannerAdListener listener) {
        load(slot, listener, new Runnable() {
            @Override
            public void run() {
                listener.onBannerAdLoad(new TTBannerAd(context));
            }
        });
    }

    public void loadFullScreenVideoAd(AdSlot slot, final FullScreenVideoAdListener listener) {
        load(slot, listener, new Runnable() {
            @Override
            public void run() {
                listener.onFullScreenVideoAdLoad(new TTFullScreenVideoAd());
                listener.onFullScreenVideoCached();
            }
        });
    }

    public void loadRewardVideoAd(AdSlot slot, final RewardVideoAdListener listener) {
        load(slot, listener, new Runnable() {
            @Override
            public void run() {
                listener.onRewardVideoAdLoad(new TTRewardVideoAd());
                listener.onRewardVideoCached();
            }
        });
    }

    /**
     * Every load answers on a later main-looper turn with a fresh ad, whatever the slot asks,
     * unlike the SDK, which asks its server.
     */
    private void load(final AdSlot slot, final LoadListener listener, final Runnable loaded) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (noFill) {
                    listener.onError(NO_AD, "no ad for " + slot.getCodeId());
                } else {
                    loaded.run();
                }
            }
        });
    }

    public interface LoadListener {
        void onError(int code, String message);
    }

    public interface BannerAdListener extends LoadListener {
        void onBannerAdLoad(TTBannerAd ad);
    }

    public interface FullScreenVideoAdListener extends LoadListener {
        void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad);

        void onFullScreenVideoCached();
    }

    public interface RewardVideoAdListener extends LoadListener {
        void onRewardVideoCached();

        void onRewardVideoAdLoad(TTRewardVideoAd ad);
    }
}
