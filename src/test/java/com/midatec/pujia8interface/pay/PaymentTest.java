/*
 * Exercises the activity's payment flow: price and restore tables answered through their hooks,
 * the pay-way dialog, both pay ways, and what MidatecServer answers for bought or unknown
 * products. Every result arrives as JSON in a hook list, and output parses buy entries into
 * Pujia8PayModelOutput to check state, product and message. pay opens the dialog for a product and
 * clicks a row, 0 being alipay and 1 wechat.
 */
package com.midatec.pujia8interface.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.midatec.pujia8interface.AppTestBase;
import com.midatec.pujia8interface.R;
import com.midatec.pujia8interface.pay.Pujia8PayModel.Pujia8PayModelOutput;
import com.midatec.pujia8interface.pay.Pujia8PayModel.Pujia8PayModelOutput.State;
import com.midatec.pujia8interface.pay.channel.WXPayMidatec;
import com.midatec.pujia8interface.wxapi.WXPayEntryActivity;
import com.midatec.server.MidatecServer;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Test;
import org.robolectric.Robolectric;

public class PaymentTest extends AppTestBase {
    private static final String GEM = "com.midatec.pujia8.gem60";
    private static final String NOADS = "com.midatec.pujia8.noads";

    @Test
    public void priceTableReachesPrice() {
        activity.getPriceTable(null);
        waitFor(() -> price.size() == 1);
        JsonObject answer = new Gson().fromJson(price.get(0), JsonObject.class);
        assertTrue(answer.get("success").getAsBoolean());
        assertTrue(answer.get("value").getAsString().contains("{\"key\":\"" + GEM + "\",\"price\":\"¥6.00\""));
    }

    @Test
    public void priceTableWithPayOffReadsNotOpen() {
        // With payway -1, payment is off. The table still answers, but the not-open text replaces
        // prices. Splitting with limit -1 keeps trailing empty pieces, so the piece count minus
        // one equals the number of occurrences, 3 here.
        activity.payway = -1;
        activity.getPriceTable(null);
        waitFor(() -> price.size() == 1);
        String value = new Gson().fromJson(price.get(0), JsonObject.class).get("value").getAsString();
        assertEquals(3, value.split("尚未开放", -1).length - 1);
        assertFalse(value.contains("¥"));
    }

    @Test
    public void failedPriceRequestReachesPriceAsError() throws Exception {
        // With the server stopped the request fails, and the finally block restarts the server for
        // resetServer and later tests. The failure is expected on price with success false,
        // pujiatype dorequestprice and Volley's error name.
        MidatecServer.stop();
        try {
            activity.getPriceTable(null);
            waitFor(() -> price.size() == 1);
        } finally {
            MidatecServer.start();
        }
        JsonObject answer = new Gson().fromJson(price.get(0), JsonObject.class);
        assertFalse(answer.get("success").getAsBoolean());
        assertEquals("dorequestprice", answer.get("pujiatype").getAsString());
        assertTrue(answer.get("errors").getAsString().contains("NoConnectionError"));
    }

    @Test
    public void stoneTableRestoresBoughtProducts() {
        // Only NOADS is recorded as bought, so the restore answer lists it and not GEM.
        MidatecServer.recordPurchase(NOADS);
        activity.getStoneTable("com.midatec.pujia8interface");
        waitFor(() -> restore.size() == 1);
        String value = new Gson().fromJson(restore.get(0), JsonObject.class).get("value").getAsString();
        assertTrue(value.contains(NOADS));
        assertFalse(value.contains(GEM));
    }

    @Test
    public void payOffAsksNothing() {
        activity.payway = -1;
        // Volley's sequence number goes up once per request queued. With payment off, the stone
        // table still makes one request, but doPurchase makes none and answers CANCEL with the
        // not-open text.
        int requests = ((Pujia8PayMainActivity) activity).mRequestQueue.getSequenceNumber();
        activity.getStoneTable("com.midatec.pujia8interface");
        activity.doPurchase(product(GEM));
        assertEquals(requests + 1, ((Pujia8PayMainActivity) activity).mRequestQueue.getSequenceNumber());
        waitFor(() -> buy.size() == 1);
        assertEquals(State.CANCEL, output(0).success);
        assertEquals("尚未开放", output(0).message);
    }

    @Test
    public void dialogListsPayWaysAndCancels() {
        // Two rows are expected, alipay then wechat. Dismissing the dialog without a pick is
        // reported on buy as CANCEL, with the selection-screen message.
        activity.doPurchase(product(GEM));
        ListView list = payWays();
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("支付宝", rowText(list, 0));
        assertEquals("微信", rowText(list, 1));
        ((Pujia8PayMainActivity) activity).paySelectedDialog.dismiss();
        waitFor(() -> buy.size() == 1);
        assertEquals(State.CANCEL, output(0).success);
        assertEquals("在选择界面取消", output(0).message);
    }

    @Test
    public void alipayAnswersUnpaidWithTheSdkMemo() {
        // No payment completes here, so the expected result is FAIL for GEM. Its message should
        // come from the SDK's memo rather than the fixed fallback text.
        pay(GEM, 0);
        waitFor(() -> buy.size() == 1);
        assertEquals(State.FAIL, output(0).success);
        assertEquals(GEM, output(0).produceid);
        assertNotEquals("没有信息", output(0).message);
    }

    @Test
    public void wechatReplyReachesBuy() {
        // Cleared first, so the wait below sees the wechat channel set its callback activity for
        // this purchase.
        WXPayMidatec.callbackActivity = null;
        pay(GEM, 1);
        waitFor(() -> WXPayMidatec.callbackActivity != null);
        // An errCode of 0 is expected to give SUCCESS, -2 CANCEL, and -1 FAIL with errStr as the
        // message. The last two replies come without a new purchase.
        replyFromWechat(0);
        waitFor(() -> buy.size() == 1);
        assertEquals(State.SUCCESS, output(0).success);
        assertEquals(GEM, output(0).produceid);
        replyFromWechat(-2);
        replyFromWechat(-1);
        waitFor(() -> buy.size() == 3);
        assertEquals(State.CANCEL, output(1).success);
        assertEquals(State.FAIL, output(2).success);
        assertEquals("wechat -1", output(2).message);
    }

    @Test
    public void boughtAndUnknownProductsAnswerFromTheServer() {
        // The server answers an already recorded product as BOUGHT with a settle-again message,
        // and an id it doesn't know as FAIL naming that id. Each goes through a different pay way
        // here.
        MidatecServer.recordPurchase(NOADS);
        pay(NOADS, 0);
        waitFor(() -> buy.size() == 1);
        assertEquals(State.BOUGHT, output(0).success);
        assertEquals("已经支付，重新帮您结算", output(0).message);
        pay("com.midatec.pujia8.unknown", 1);
        waitFor(() -> buy.size() == 2);
        assertEquals(State.FAIL, output(1).success);
        assertEquals("unknown product com.midatec.pujia8.unknown", output(1).message);
    }

    private void pay(String productId, int row) {
        activity.doPurchase(product(productId));
        ListView list = payWays();
        list.getAdapter().getView(row, null, list).performClick();
    }

    private void replyFromWechat(int errCode) {
        // Builds a PayResp as the wechat app sends it and lets MMessageActV2.send start
        // WXPayEntryActivity. It then creates that activity from the recorded start intent, with a
        // token extra added, which is how the reply reaches buy.
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        resp.errStr = "wechat " + errCode;
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = activity.getPackageName();
        args.targetClassName = activity.getPackageName() + ".wxapi.WXPayEntryActivity";
        args.bundle = bundle;
        MMessageActV2.send(activity, args);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        intent.putExtra("wx_token_key", "com.tencent.mm.openapi.token");
        Robolectric.buildActivity(WXPayEntryActivity.class, intent).create();
    }

    private ListView payWays() {
        return ((Pujia8PayMainActivity) activity).paySelectedDialog.findViewById(R.id.midatec_payselected_listview);
    }

    private static String rowText(ListView list, int row) {
        return ((TextView) list.getAdapter().getView(row, null, list).findViewById(R.id.midatec_payselected_text)).getText().toString();
    }

    private Pujia8PayModelOutput output(int i) {
        // Each buy entry is the JSON of one Pujia8PayModelOutput.
        return new Gson().fromJson(buy.get(i), Pujia8PayModelOutput.class);
    }

    private static String product(String id) {
        // A minimal consumable product for doPurchase. Only purchaseID differs between tests.
        return "{\"name\":\"gems\",\"purchaseID\":\"" + id + "\",\"isConsumable\":true}";
    }
}
