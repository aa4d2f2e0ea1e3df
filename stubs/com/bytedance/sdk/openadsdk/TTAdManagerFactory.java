// Stand-in for the Toutiao (Pangle) ads SDK, which is not served here: it answers loads and shows
// on the main looper after the call returns, through the listeners the caller set, as the SDK does.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdManagerFactory {
    private static final TTAdManager manager = new TTAdManager();

    public static TTAdManager getInstance(Context context) {
        return manager;
    }
}
