/*
 * Implements the Alipay payment channel on top of the shared channel base. The constructor fills
 * the base's static appId, channel and paymethod fields with Alipay values, so the purchase
 * request the base sends carries them. When the server has created the order, doPurchase passes
 * the signed order string in response.value to the Alipay SDK on a new thread. It then maps the
 * returned resultStatus to SUCCESS, CANCEL or FAIL and reports that through outPutResultRE
 * together with the server's order number.
 */
package com.midatec.pujia8interface.pay.channel;

import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.midatec.pujia8interface.Pujia8MainData;
import com.midatec.pujia8interface.pay.Pujia8PayMainActivity;
import com.midatec.pujia8interface.pay.Pujia8PayModel.Pujia8PayModelBack;
import com.midatec.pujia8interface.pay.Pujia8PayModel.Pujia8PayModelOutput;
import com.midatec.pujia8interface.pay.Pujia8PayModel.Pujia8PayModelOutput.State;

import java.util.Map;

public class AliPayMidatec extends Pujia8PayChannel {
	
    /**
     * The fields written here are static in the base class, so whichever channel was constructed
     * last decides the values every instance sends.
     */
    public AliPayMidatec(Pujia8PayMainActivity context){
        super(context);
        appId = Pujia8MainData.data.aliid;
        channel = Pujia8MainData.data.subchannel;
        paymethod = "alipay";
    }

 
    @Override
    protected void doPurchase(final Pujia8PayModelBack response) {
    	
        // payV2 waits until the Alipay flow ends and returns its result map, so the whole call and
        // its handling run on a separate thread rather than the caller's.
        Runnable payRunnable = new Runnable() {
        	
            @Override
            public void run() {
                // 构造PayTask 对象

                PayTask alipay = new PayTask(pujia8PayMain);
                // 调用支付接口，获取支付结果
                Map<String,String> result =alipay.payV2(response.value,true);
                // The memo text becomes the message for cancel and failure outcomes; a fixed text
                // stands in when the map has no memo.
                String resultInfo ;
                
				if (result.containsKey("memo")) {
					resultInfo = result.get("memo");
				} else {
					resultInfo = "没有信息";
				}

				String resultStatus ;		
				if (result.containsKey("resultStatus")) {
					resultStatus = result.get("resultStatus");
				} else {
					// A missing status defaults to "0", which matches neither checked code and so
					// is reported as FAIL.
					resultStatus = "0";
				}
				String out_trade_no = response.out_trade_no;

				// Only "9000" counts as success and only "6001" as cancel; every other status,
				// including the "0" default, becomes FAIL with the memo as message.
				if (TextUtils.equals(resultStatus, "9000")) {
					outPutResultRE(new Pujia8PayModelOutput(State.SUCCESS,
							"支付成功", response.produceid),out_trade_no);
				} else if (TextUtils.equals(resultStatus, "6001")) {
					outPutResultRE(new Pujia8PayModelOutput(State.CANCEL,
							resultInfo, response.produceid),out_trade_no);
				} else {
					outPutResultRE(new Pujia8PayModelOutput(State.FAIL,
							resultInfo, response.produceid),out_trade_no);
				}
            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }




}
