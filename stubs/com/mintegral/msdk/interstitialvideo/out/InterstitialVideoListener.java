// Stand-in for the Mintegral ads SDK, which is not served here: it answers loads and shows
// on the main looper after the call returns, through the listeners the caller set, as the SDK does.
package com.mintegral.msdk.interstitialvideo.out;

import com.mintegral.msdk.out.VideoLoadListener;

public interface InterstitialVideoListener extends VideoLoadListener {
    void onAdShow();

    void onAdClose(boolean canceldShowingCompleted);

    void onVideoAdClicked(String unitId);
}
