/*
 * Base for one ad channel. A subclass implements the banner, interstitial and video calls that
 * Pujia8ADSBase forwards to, and sets the enable flags that decide whether it is used for each
 * kind. The weights for the three priority sorts are copied from the model at construction. Every
 * enable flag starts false, so the manager skips a channel until its subclass turns the flags on.
 */
package com.midatec.pujia8interface.ads;

import android.util.Log;

import com.midatec.pujia8interface.MainActivity;

import java.util.ArrayList;
import java.util.List;

public abstract class Pujia8ADSCannel {
    public boolean enable;
    public boolean bannerEnable;
    public boolean interEnable;
    public boolean movieEnable;
    public int bannerkeyp;
    public int interkeyp;
    public int moviekeyp;

    /**
     * Shared by all channels and must be assigned before getPermission, which copies it into a new
     * list, keeping order.
     */
    public static String[] permissionlist;

    protected MainActivity activity;

    /**
     * Status strings for video ad events, available to subclasses.
     */
    public static final String MOVIESUCCESS = "PUJIA8SUCCESS";
    public static final String MOVIEPRESENT = "PUJIA8PRESENT";
    public static final String MOVIECLOSE = "PUJIA8CLOSE";
    public static final String MOVIECLICK = "PUJIA8CLICK";
    public static final String MOVIEFAIL = "PUJIA8FAIL";
    public static final String MOVIEREADY = "Ready";

    public Pujia8ADSCannel(MainActivity activity,Pujia8ADSModel model){
        Log.i("midatec","adsinit  "+ String.valueOf(model.getClass()));
        this.activity = activity;
        enable = false;
        bannerEnable = false;
        interEnable = false;
        movieEnable = false;
        bannerkeyp = model.bannerkeyp;
        interkeyp = model.interkeyp;
        moviekeyp = model.moviekeyp;
    }

    public static List<String> getPermission(){
        Log.e("midatec", " list  getPermission  " );
        List<String> permission = new ArrayList<>();
        for(int i = 0;i<permissionlist.length;i++){
            permission.add(permissionlist[i]);
        }
        return  permission;
    }

    public abstract void readyVideoAdReady();
    public abstract boolean readyVideoAdShow(boolean first);
    public abstract boolean readyVideoAdIsReady();
    public abstract void  intersAdReady();
    public abstract boolean intersAdIsReady(); //return isready
    public abstract boolean intersAdShow(boolean first);
    public abstract void  bannerReady2();
    public abstract void  bannerDes2();
    public abstract void  bannerShow2();
    abstract public void  bannerClose2();

}
