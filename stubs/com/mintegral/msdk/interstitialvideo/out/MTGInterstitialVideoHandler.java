// Stand-in for the Mintegral ads SDK, which is not served here: it answers loads and shows
// on the main looper after the call returns, through the listeners the caller set, as the SDK does.
package com.mintegral.msdk.interstitialvideo.out;

import android.content.Context;

import com.mintegral.msdk.out.MTGVideoHandler;

public class MTGInterstitialVideoHandler extends MTGVideoHandler {
    private InterstitialVideoListener listener;

    public MTGInterstitialVideoHandler(Context context, String unitId) {
        super(unitId);
    }

    public void setInterstitialVideoListener(InterstitialVideoListener listener) {
        this.listener = listener;
        setListener(listener);
    }

    public void show() {
        play();
    }

    @Override
    protected void onPlayed() {
        listener.onAdShow();
        listener.onAdClose(false);
    }
}
