/*
 * Base class for payment channels, covering the order request and the delivery of the result.
 * getPujia8Purchase builds a Pujia8PayModel from the static channel fields and the device IDs and
 * POSTs it with Volley. The response listener handles the reply on an AsyncTask background thread.
 * An already-bought product yields BOUGHT, a server failure yields FAIL, and otherwise the
 * activity records the start and the subclass's doPurchase runs. Subclasses report back through
 * outPutResultRE, which notifies the activity's charge hooks and then calls outPutResult.
 * outPutResult posts the output to mHandler, so callBackPurchase runs on the thread that created
 * the channel.
 */
package com.midatec.pujia8interface.pay.channel;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.midatec.pujia8interface.Pujia8MainData;
import com.midatec.pujia8interface.pay.Pujia8PayMainActivity;
import com.midatec.pujia8interface.pay.Pujia8PayModel;
import com.midatec.pujia8interface.pay.Pujia8PayModel.Pujia8PayModelBack;
import com.midatec.pujia8interface.pay.Pujia8PayModel.Pujia8PayModelOutput;
import com.midatec.pujia8interface.pay.Pujia8PayModel.Pujia8PayModelOutput.State;
import com.midatec.pujia8interface.pay.Pujia8PayModel.Pujia8Product;
import com.midatec.pujia8interface.pay.Pujia8Request;
import com.midatec.pujia8interface.tools.TaskUtils;

public abstract class Pujia8PayChannel {
	
	/**
	 * Static, so these fields are shared by every channel instance; subclass constructors
	 * overwrite them, and getPujia8Purchase reads whatever values were set last.
	 */
	public static String channel;
    public static String appId;
    public static String paymethod;

    protected Pujia8PayMainActivity pujia8PayMain;
    
    /**
     * Message code that mHandler recognises; messages with any other code are ignored.
     */
    private static final int PUJIA8SUCCESS=1;
	
	public Pujia8PayChannel(Pujia8PayMainActivity context){
		pujia8PayMain = context;
	}
	
    /**
     * Precondition: a subclass constructor has already set appId, channel and paymethod, since
     * they are copied into the request body here.
     */
    public void getPujia8Purchase(RequestQueue queue, Pujia8Product product){
        Pujia8PayModel model = new Pujia8PayModel();
        model.channeltag = "midatec";
        model.packageNew = Pujia8MainData.data.pack;
        model.bundle_id=model.packageNew;
        model.deviceid = Pujia8PayMainActivity.deviceId;
        model.imei = Pujia8PayMainActivity.imei;
        model.state = "dopurchase";
        model.debug_sandbox = "false";
        model.appid = appId;
        model.channel = channel;
        model.paymethod = paymethod;
        model.subject = product.name;
        model.purchaseid = product.purchaseID;
        model.consumable =  product.isConsumable?"true":"false";
        Log.i("midatec", "responsestart "+ new Gson().toJson(model));
        // The product's purchaseid is captured by both listeners, so success and error outputs
        // name the product even though the reply is built elsewhere.
        queue.add(new Pujia8Request<Pujia8PayModelBack>(Request.Method.POST, "https://www.storefront.example/payment/unifiedpay/", Pujia8PayModelBack.class, null, model, responseSyncListener(model.purchaseid), errorListener(model.purchaseid)));
    }

    private Response.Listener<Pujia8PayModelBack> responseSyncListener(final String purchaseid) {
        return new Response.Listener<Pujia8PayModelBack>() {
            @Override
            public void onResponse(final Pujia8PayModelBack response) {
                // doValue, the logging and doPurchase all run on a background thread; results
                // therefore reach the activity only through the handler in outPutResult.
                TaskUtils.executeAsyncTask(new AsyncTask<Object, Object, Object>() {
                    @Override
                    protected Object doInBackground(Object... params) {
                        response.doValue();
                        response.produceid = purchaseid;
                        Log.i("midatec", "responseinfo "+ new Gson().toJson(response));
                        if (response.success) {
                            // The flag is a string compared with "true" ignoring case; any other
                            // value starts a new payment.
                            if (response.haspurchased.equalsIgnoreCase("true")) {
                                Pujia8PayModelOutput output = new Pujia8PayModelOutput(State.BOUGHT,"已经支付，重新帮您结算",purchaseid);
                                outPutResult(output);
                            } else {
                                // The activity records the pending purchase before the channel
                                // opens its payment UI, so the record exists before any result can
                                // arrive.
                                pujia8PayMain.RecordPurchaseStart(response);
                                doPurchase(response);
                            }
                        } else{
                            // The server's errors text becomes the failure message shown to the
                            // caller.
                            outPutResult(new Pujia8PayModelOutput(State.FAIL, response.errors, purchaseid));
                        }
                        return null;
                    }                	
                });
            };
        };
    }

    /**
     * Implementations must finish by calling outPutResultRE, or outPutResult for errors, so that
     * the activity always receives a result.
     */
    protected abstract void doPurchase(Pujia8PayModelBack response);

    protected Response.ErrorListener errorListener(final String purchaseid){
        return new Response.ErrorListener(){
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network and HTTP errors from Volley are reported as FAIL with the error's string
                // form as message.
                outPutResult(new Pujia8PayModelOutput(State.FAIL,error.toString(),purchaseid));
            }
        };
    }
    
    /**
     * Both channels pass the server's out_trade_no as the second argument. SUCCESS goes to
     * onChargeSuccess, while CANCEL and FAIL both go to onChargeFail, before the general callback.
     */
    protected void outPutResultRE(Pujia8PayModelOutput output, String produceid) {
		if (output.success == State.SUCCESS) {
			pujia8PayMain.onChargeSuccess(produceid);
		} else {
			pujia8PayMain.onChargeFail(produceid,output.message);
		}
		outPutResult(output);
	}
    
    
    
    /**
     * Callable from any thread, because the output is handed to mHandler instead of calling the
     * activity directly.
     */
    protected void outPutResult(Pujia8PayModelOutput output) {
        Message message = new Message ();
        message.what = PUJIA8SUCCESS;
        message.obj = output;
        mHandler.sendMessage(message);
    }
    
    
    
	 /**
	  * A Handler built with no Looper binds to the Looper of the thread running the constructor,
	  * so channels must be created on a thread that has one, normally the UI thread, where
	  * callBackPurchase will then run.
	  */
	 @SuppressLint("HandlerLeak")
		private Handler mHandler = new Handler() {
	        @Override
	        public void handleMessage(Message msg) {
	        	 if (msg.what == PUJIA8SUCCESS) {
	        		 Pujia8PayModelOutput obj = (Pujia8PayModelOutput )msg.obj;
	                 pujia8PayMain.callBackPurchase(obj);
	             }
	        }
	};


}
