/*
 * Implements the WeChat Pay channel on top of the shared channel base. The constructor sets the
 * base's static fields to WeChat values and registers the app ID with the SDK. doPurchase parses
 * the server's JSON in response.value into WXModel, keeps the order number and product ID, and
 * publishes this instance in the static callbackActivity. It then sends a PayReq to WeChat. The
 * outcome arrives later through callback, which code outside this class calls with the SDK's
 * BaseResp via callbackActivity.
 */
package com.midatec.pujia8interface.pay.channel;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.midatec.pujia8interface.Pujia8MainData;
import com.midatec.pujia8interface.pay.Pujia8PayMainActivity;
import com.midatec.pujia8interface.pay.Pujia8PayModel.Pujia8PayModelBack;
import com.midatec.pujia8interface.pay.Pujia8PayModel.Pujia8PayModelOutput;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXPayMidatec extends Pujia8PayChannel {
	
	IWXAPI api;
    /**
     * Set only when a request is actually sent, so it always points at the instance with the
     * latest pending payment.
     */
    public static WXPayMidatec callbackActivity;
    /**
     * orderId and produceId carry the order's identity from doPurchase to callback, which has only
     * the SDK response to go on.
     */
    public String orderId ;
    public String produceId ;
    public WXPayMidatec(Pujia8PayMainActivity context) {
        super(context);
        appId = Pujia8MainData.data.wxid;
        channel = Pujia8MainData.data.subchannel;
        paymethod = "wxpay";
        // Uses the static appId assigned two lines above.
        api = WXAPIFactory.createWXAPI(context, appId);
		api.registerApp(appId);
    }
    
    @Override
    protected void doPurchase(Pujia8PayModelBack response) {
    	orderId = response.out_trade_no;
    	produceId = response.produceid;
    	WXModel wxModel = new Gson().fromJson(response.value, WXModel.class);
    	
    	// If the JSON does not parse or lacks appid, the order fails at once; no request is sent
    	// and callbackActivity is left unchanged.
    	if(wxModel == null || wxModel.appid==null){
    		outPutResultRE(new Pujia8PayModelOutput(Pujia8PayModelOutput.State.FAIL,
    				"midatec sever wrong ", response.produceid), orderId);
    		return;
    	}
    	
		callbackActivity = this;
		resoveWxPay(wxModel);
    }

    private void resoveWxPay(WXModel wxModel ) {
		PayReq req = new PayReq();
		req.appId = wxModel.appid;
		req.partnerId = wxModel.partnerid;
		req.prepayId = wxModel.prepayid;
		req.nonceStr = wxModel.noncestr;
		req.timeStamp = wxModel.timestamp;
		req.packageValue = wxModel.pack;
		req.sign = wxModel.sign;
		// The order number travels with the request as extra data.
		req.extData = orderId;

		api.sendReq(req);
	}

    /**
     * Gson fills these fields by matching them to JSON keys by name; the key "package" is mapped
     * onto pack because package is a Java keyword.
     */
    public class WXModel {
        public String appid;
        public String partnerid;
        public String prepayid;
        public String noncestr;
        public String timestamp;
        @SerializedName("package")
        public String pack;
        public String sign;
    }

    
    /**
     * Reads the orderId and produceId stored by doPurchase, so it reports on the most recent
     * purchase started by this instance.
     */
    public void callback(BaseResp resp) {
		if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
			outPutResultRE(new Pujia8PayModelOutput(Pujia8PayModelOutput.State.SUCCESS,"支付成功", produceId),orderId);
		} else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
			outPutResultRE(new Pujia8PayModelOutput(Pujia8PayModelOutput.State.CANCEL,"支付取消", produceId),orderId);
		} else {
			outPutResultRE(new Pujia8PayModelOutput(Pujia8PayModelOutput.State.FAIL,resp.errStr, produceId),orderId);
		} 
		
	}
}
