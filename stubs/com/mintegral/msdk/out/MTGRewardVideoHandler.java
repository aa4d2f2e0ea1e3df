// Stand-in for the Mintegral ads SDK, which is not served here: it answers loads and shows
// on the main looper after the call returns, through the listeners the caller set, as the SDK does.
package com.mintegral.msdk.out;

import android.content.Context;

public class MTGRewardVideoHandler extends MTGVideoHandler {
    private RewardVideoListener listener;

    public MTGRewardVideoHandler(Context context, String unitId) {
        super(unitId);
    }

    public void setRewardVideoListener(RewardVideoListener listener) {
        this.listener = listener;
        setListener(listener);
    }

    public void show(String rewardId) {
        play();
    }

    @Override
    protected void onPlayed() {
        // Always a completed view, unlike the SDK.
        listener.onAdShow();
        listener.onAdClose(true, "reward", 1f);
    }
}
