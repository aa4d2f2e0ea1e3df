// Stand-in for the Mintegral ads SDK, which is not served here: it answers loads and shows
// on the main looper after the call returns, through the listeners the caller set, as the SDK does.
package com.mintegral.msdk.out;

public interface VideoLoadListener {
    void onShowFail(String message);

    void onLoadSuccess(String unitId);

    void onVideoLoadFail(String message);

    void onVideoLoadSuccess(String unitId);
}
