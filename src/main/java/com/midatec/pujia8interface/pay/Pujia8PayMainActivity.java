/*
 * Routes purchases, price lookups and restore queries either to a Google back end loaded by
 * reflection or to the Midatec server. onCreate sets payway from Pujia8MainData, and the purchase,
 * price and restore paths branch on it: -1 rejects or skips, 1 delegates to googlePay, 0 shows the
 * channel picker or posts to PUJIA8HTTPSURL through Volley. Results return as JSON strings through
 * callBackPurchase or PayMessageUnity. The static imei and deviceId are copied into each request
 * as they stand.
 */
package com.midatec.pujia8interface.pay;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.midatec.pujia8interface.MainActivity;
import com.midatec.pujia8interface.Pujia8MainData;
import com.midatec.pujia8interface.pay.channel.AliPayMidatec;
import com.midatec.pujia8interface.pay.channel.WXPayMidatec;
import com.midatec.pujia8interface.statistics.TAPDBActivity;
import com.midatec.pujia8interface.tools.TaskUtils;

public class Pujia8PayMainActivity extends TAPDBActivity {
    RequestQueue mRequestQueue;
    ProgressDialog waitingDialog;
    PaySelectedDialog paySelectedDialog;
    PayBase googlePay;
    public int payway = 0;//-1 禁用，1-谷歌，0-普加
    public static final String PUJIA8HTTPSURL="https://www.midatec.com/payment/unifiedpay/";
    public static String imei;
    public static String deviceId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mRequestQueue = Volley.newRequestQueue(this);
        // Starts at 0; only a null or empty config value disables payment, and any value other
        // than "google" keeps the Midatec route. E.g. "GOOGLE" matches ignoring case and gives 1,
        // or -1 if loading fails.
        payway=0;
        if(Pujia8MainData.data.payway!=null&&Pujia8MainData.data.payway.equalsIgnoreCase("google")) {
            try {
                // Loaded by name so the app can be built without that class; any failure disables
                // payment rather than falling back to 0.
                googlePay = (PayBase) Class.forName("com.midatec.pujia8interface.pay.GooglePay").newInstance();
                googlePay.onCreate(this);
                payway = 1;
            } catch (Exception e) {
                Log.e("midatec","没有加载谷歌广告库 "+e.getMessage());
                payway = -1;
            }
        }else if(Pujia8MainData.data.payway==null||Pujia8MainData.data.payway.equalsIgnoreCase("")){
            payway=-1;
        }
    }

    /**
     * jsonIn is parsed as a Pujia8Product only on the Midatec route; the Google route receives the
     * raw string.
     */
    public void doPurchase(String jsonIn){
        if(payway==-1){
            // Disabled payment answers at once with a CANCEL result, so the caller still gets a
            // buy callback.
            callBackPurchase(new Pujia8PayModel.Pujia8PayModelOutput(
                    Pujia8PayModel.Pujia8PayModelOutput.State.CANCEL, "尚未开放", ""));
            return;
        }
        if(payway==1){
            googlePay.doPurchase(jsonIn);
        }else {
            Pujia8PayModel.Pujia8Product pujia8Product = new Gson().fromJson(jsonIn, Pujia8PayModel.Pujia8Product.class);
            paySelectedDialog = new PaySelectedDialog(this);
            // setPurchase must come after show(), which triggers the dialog's onCreate where the
            // adapter is created; calling it earlier would reach a null adapter.
            paySelectedDialog.show();
            paySelectedDialog.setPurchase(this, pujia8Product);
            paySelectedDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // A cancel is reported only when selectWay has not cleared tellCancel first.
                    if (paySelectedDialog.tellCancel) {
                        callBackPurchase(new Pujia8PayModel.Pujia8PayModelOutput(
                                Pujia8PayModel.Pujia8PayModelOutput.State.CANCEL, "在选择界面取消", ""));
                    }
                }
            });
        }
    }

    public void selectWay(String way, Pujia8PayModel.Pujia8Product pujia8Product) {
        // Cleared before dismiss so the dismiss listener does not also send a cancel.
        paySelectedDialog.tellCancel=false;
        if(paySelectedDialog!=null){paySelectedDialog.dismiss();}
        // This non-cancelable dialog stays up until callBackPurchase dismisses it, so each channel
        // has to call back eventually.
        waitingDialog=new ProgressDialog(this);
        waitingDialog.setTitle("请稍候");
        waitingDialog.setMessage("等待中...");
        waitingDialog.setIndeterminate(true);
        waitingDialog.setCancelable(false);
        waitingDialog.show();
        if(way.equalsIgnoreCase("alipay")) {
            AliPayMidatec aliPayMidatec = new AliPayMidatec(this);
            aliPayMidatec.getPujia8Purchase(mRequestQueue,pujia8Product);
        }else if(way.equalsIgnoreCase("wxpay")) {
            WXPayMidatec wxPayMidatec = new WXPayMidatec(this);
            wxPayMidatec.getPujia8Purchase(mRequestQueue,pujia8Product);
        }else{
            // An unknown channel only closes the progress dialog and sends no purchase callback.
            waitingDialog.dismiss();
        }
    }

    /**
     * Shared end of a purchase: closes the waiting dialog, toasts the message and forwards the
     * result JSON to PayMessageUnity's buy callback.
     */
    public void callBackPurchase(final Pujia8PayModel.Pujia8PayModelOutput payResult){
        if(waitingDialog!=null) {waitingDialog.dismiss();}
        // The toast is posted to the UI thread so this method can be called from any thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(MainActivity.mPujia8ActivityInstance, payResult.message, Toast.LENGTH_LONG).show();
            }
        });
        PayMessageUnity.sendToAndroidBuyMessage(payResult.toLYLJson());
    }

    /**
     * A null packageName falls back to the configured package, and the same value fills both
     * package and bundle_id.
     */
    public void getPriceTable(String packageName){
        if(packageName==null){
            packageName= Pujia8MainData.data.pack;
        }
        Pujia8PayModel pujia8PayModel=new Pujia8PayModel();
        pujia8PayModel.channeltag=   "midatec";
        pujia8PayModel.imei=      imei;
        pujia8PayModel.packageNew=       packageName;
        pujia8PayModel.bundle_id=        packageName;
        pujia8PayModel.deviceid=  deviceId;
        pujia8PayModel.state=         "dorequestprice";
        pujia8PayModel.purchaseid=    "null";
        Pujia8Request request = new Pujia8Request(Request.Method.POST,
                Pujia8PayMainActivity.PUJIA8HTTPSURL,
                Pujia8PayModel.Pujia8PriceGet.class,
                null,
                pujia8PayModel,
                pujia8GetPriceListener(),
                pujia8GetPriceErrorListener());
        mRequestQueue.add(request);
    }

    private Response.Listener<Pujia8PayModel.Pujia8PriceGet> pujia8GetPriceListener() {
        return new Response.Listener<Pujia8PayModel.Pujia8PriceGet>() {
            @Override
            public void onResponse(final Pujia8PayModel.Pujia8PriceGet response) {
                // Decoding and forwarding run in an AsyncTask; the Google route gets only the
                // product keys, while otherwise the decoded price list JSON goes to the price
                // callback.
                TaskUtils.executeAsyncTask(new AsyncTask<Object, Object, Object>() {
                    @Override
                    protected Object doInBackground(Object... params) {
                        if (payway == 1) {
                            googlePay.getPriceTableList(response.getlist());
                        } else {
                            PayMessageUnity.sendToAndroidPriceMessage(response.getPrice());
                        }
                        return null;
                    }
                });
            }
        };
    }

    private Response.ErrorListener pujia8GetPriceErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network failure still produces a price callback: a JSON object with success
                // false and the error text.
                PayMessageUnity.sendToAndroidPriceMessage(Pujia8PayModel.Pujia8PriceGet.getError(error.toString()));
            }
        };
    }

    /**
     * Restore query for non-consumables; jsonIn is used directly as the package name, not parsed,
     * and disabled payment returns with no callback at all.
     */
    public void getStoneTable(String jsonIn){
        if(payway==-1){
            return;
        }
        if(payway==1){
            googlePay.getStoneTable(jsonIn);
        }else {
            Pujia8PayModel pujia8PayModel = new Pujia8PayModel();
            pujia8PayModel.channeltag = "midatec";
            pujia8PayModel.imei = imei;
            pujia8PayModel.packageNew = jsonIn;
            pujia8PayModel.bundle_id = jsonIn;
            pujia8PayModel.deviceid = deviceId;
            pujia8PayModel.state = "dorequestnonconsumable";
            pujia8PayModel.purchaseid = "null";
            Pujia8Request request = new Pujia8Request(Request.Method.POST,
                    Pujia8PayMainActivity.PUJIA8HTTPSURL,
                    Pujia8PayModel.Pujia8ReStoreGet.class,
                    null,
                    pujia8PayModel,
                    pujia8GetReStoreListener(),
                    pujia8GetReStoreErrorListener());
            mRequestQueue.add(request);
        }
    }

    private Response.Listener<Pujia8PayModel.Pujia8ReStoreGet> pujia8GetReStoreListener() {
        return new Response.Listener<Pujia8PayModel.Pujia8ReStoreGet>() {
            @Override
            public void onResponse(final Pujia8PayModel.Pujia8ReStoreGet response) {
                TaskUtils.executeAsyncTask(new AsyncTask<Object, Object, Object>() {
                    @Override
                    protected Object doInBackground(Object... params) {
                        // getPrice decodes the Base64 map into a key and price list before it is
                        // sent to the restore callback.
                        PayMessageUnity.sendToAndroidReStoreMessage(response.getPrice());
                        return null;
                    }
                });
            }
        };
    }

    private Response.ErrorListener pujia8GetReStoreErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                PayMessageUnity.sendToAndroidReStoreMessage(Pujia8PayModel.Pujia8ReStoreGet.getError(error.toString()));
            }
        };
    }

}
