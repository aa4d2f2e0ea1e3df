// Stand-in for the Mintegral ads SDK, which is not served here: it answers loads and shows
// on the main looper after the call returns, through the listeners the caller set, as the SDK does.
package com.mintegral.msdk.out;

import com.mintegral.msdk.MIntegralSDK;

public class MIntegralSDKFactory {
    private static final MIntegralSDK sdk = new MIntegralSDK();

    public static MIntegralSDK getMIntegralSDK() {
        return sdk;
    }
}
