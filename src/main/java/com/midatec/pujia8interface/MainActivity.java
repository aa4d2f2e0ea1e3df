/*
 * Entry activity that runs the pay base activity's setup first, then publishes itself through a
 * static field and creates its ad helper with itself.
 */
package com.midatec.pujia8interface;

import android.os.Bundle;

import com.midatec.pujia8interface.ads.Pujia8ADS;
import com.midatec.pujia8interface.pay.Pujia8PayMainActivity;

public class MainActivity extends Pujia8PayMainActivity {
    public static MainActivity mPujia8ActivityInstance;
    public Pujia8ADS pujia8ADS;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each new creation overwrites this static reference, so it always points at the latest
        // instance.
        mPujia8ActivityInstance = this;
        pujia8ADS = new Pujia8ADS(this);
    }
}
