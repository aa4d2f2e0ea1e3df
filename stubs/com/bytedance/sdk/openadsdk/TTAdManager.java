// Stand-in for the Toutiao (Pangle) ads SDK, which is not served here: it answers loads and shows
// on the main looper after the call returns, through the listeners the caller set, as the SDK does.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdManager {
    /**
     * App id ignored here, unlike the SDK.
     */
    public TTAdManager setAppId(String appId) {
        return this;
    }

    public TTAdManager isUseTextureView(boolean useTextureView) {
        return this;
    }

    public TTAdManager setName(String name) {
        return this;
    }

    public TTAdNative createAdNative(Context context) {
        return new TTAdNative(context);
    }
}
