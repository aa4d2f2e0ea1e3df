/*
 * Base for payment back ends: every method is an empty no-op, so a subclass overrides only the
 * calls it handles.
 */
package com.midatec.pujia8interface.pay;

import java.util.List;

public class PayBase {

    public PayBase(Pujia8PayMainActivity pujiaPayMain) {
    }

    public PayBase() {
    }

    public void onCreate(Pujia8PayMainActivity activity) {
    }

    public void doPurchase(String str) {
    }

    public void getPriceTableList(List<String> list) {

    }

    public void getStoneTable(String str) {
    }
}
