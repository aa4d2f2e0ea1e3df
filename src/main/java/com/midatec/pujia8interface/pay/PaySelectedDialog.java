/*
 * Dialog listing two payment channels, Alipay and WeChat, whose adapter is built in onCreate.
 * Because the adapter exists only after onCreate runs, setPurchase must follow show(). tellCancel
 * is read by the dismiss listener in Pujia8PayMainActivity to tell a user cancel apart from a
 * selection.
 */
package com.midatec.pujia8interface.pay;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Window;
import android.widget.ListView;

import com.midatec.pujia8interface.R;

import java.util.ArrayList;
import java.util.List;

public class PaySelectedDialog extends Dialog {
    Activity activity;
    PaySelectedAdapter adapter;
    /**
     * Stays true unless selectWay clears it, so any dismissal other than picking a row is reported
     * as a cancel.
     */
    public boolean tellCancel=true;

    public PaySelectedDialog(Activity activity) {
        super(activity);
        this.activity=activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("请选择支付方式:");
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_midatec_payselected);
        ListView listView=findViewById(R.id.midatec_payselected_listview);
        List<PaySelectedAdapter.AdapterModel> data = new ArrayList<>();
        data.add(new PaySelectedAdapter.AdapterModel(R.drawable.midatec_pay_ali,"支付宝","alipay"));
        data.add(new PaySelectedAdapter.AdapterModel(R.drawable.midatec_pay_wx,"微信","wxpay"));
        adapter=new PaySelectedAdapter(activity,data);
        listView.setAdapter(adapter);
    }

    public void setPurchase(Pujia8PayMainActivity pujiaPayMain, Pujia8PayModel.Pujia8Product pujia8Product) {
        adapter.setPurchaseWay(pujiaPayMain, pujia8Product);
    }
}
