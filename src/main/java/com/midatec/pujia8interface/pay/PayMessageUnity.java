/*
 * Relays payment results to registered listeners: each static send method logs the message and
 * passes it to its matching Pujia8Fun field, dropping it when that field is null. The fields are
 * shared statics, so whichever code assigned a field last receives every later message of that
 * kind.
 */
package com.midatec.pujia8interface.pay;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.midatec.pujia8interface.MainActivity;

public class PayMessageUnity {
    public static Pujia8Fun buy;
    public static Pujia8Fun price;
    public static Pujia8Fun movie;
    public static Pujia8Fun restore;

    static public void sendToAndroidBuyMessage(String message) {
        Log.i("midatec", "midatec buy callback " + message);
        if (buy != null) {
            buy.fun(message);
        }
    }

    static public void sendToAndroidPriceMessage(String message) {
        Log.i("midatec", "midatec price callback " + message);
        if (price != null) {
            price.fun(message);
        }
    }

    static public void sendToAndroidReStoreMessage(String message) {
        Log.i("midatec", "midatec store callback " + message);
        if (restore != null) {
            restore.fun(message);
        }
    }

    static public void sendToAndroidMovieReward(String str) {
        Log.i("midatec", "midatec movie callback " + str);
        // The time is committed to "pujia8movie" before the callback runs, so a listener that
        // reads it already sees the new value; a null str throws here.
        if(str.equals("PUJIA8SUCCESS")){
            //存下来时间
            SharedPreferences preferences = MainActivity.mPujia8ActivityInstance.getSharedPreferences(
                    "pujia8share", Context.MODE_PRIVATE);
            long date = System.currentTimeMillis();
            SharedPreferences.Editor editor = preferences.edit();
            editor.putLong("pujia8movie", date);
            editor.commit();
        }
        if (movie != null) {
            movie.fun(str);
        }
    }
}
