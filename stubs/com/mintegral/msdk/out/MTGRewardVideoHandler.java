// Stand-in for the Mintegral ads SDK, which is not served here: it answers loads and shows
// on the main looper after the call returns, through the listeners the caller set, as the SDK does.
package com.mintegral.msdk.out;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class MTGRewardVideoHandler {
    private final String unitId;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private RewardVideoListener listener;
    private boolean ready;

    public MTGRewardVideoHandler(Context context, String unitId) {
        this.unitId = unitId;
    }

    public void setRewardVideoListener(RewardVideoListener listener) {
        this.listener = listener;
    }

    public void load() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                ready = true;
                listener.onLoadSuccess(unitId);
                listener.onVideoLoadSuccess(unitId);
            }
        });
    }

    public boolean isReady() {
        return ready;
    }

    public void show(String rewardId) {
        final boolean wasReady = ready;
        ready = false;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!wasReady) {
                    listener.onShowFail("no ad loaded for " + unitId);
                    return;
                }
                listener.onAdShow();
                listener.onAdClose(true, "reward", 1f);
            }
        });
    }
}
