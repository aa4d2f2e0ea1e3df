/*
 * Receives the WeChat open SDK's payment result. onCreate builds the API with the app id from
 * Pujia8MainData, and handleIntent dispatches to onReq or onResp. onResp forwards the result to
 * the static callback in WXPayMidatec and closes the activity, so that callback must be set before
 * a result arrives.
 */
package com.midatec.pujia8interface.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.midatec.pujia8interface.Pujia8MainData;
import com.midatec.pujia8interface.pay.channel.WXPayMidatec;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, Pujia8MainData.data.wxid);
        api.handleIntent(getIntent(), this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // Throws a NullPointerException if no payment callback has been registered.
        WXPayMidatec.callbackActivity.callback(resp);
        finish();
    }
}
