/*
 * Wraps the Oneway SDK as one ad channel. The constructor takes the publish id, interstitial key
 * and rewarded key from the model, configures the SDK, and turns on interstitials and rewarded
 * video while leaving banners off. The ...Ready methods register the SDK listeners, and the show
 * methods show an ad only when the SDK's static isReady reports true. Rewarded-video events are
 * forwarded as status strings through PayMessageUnity. When a key is missing or the SDK reports an
 * error, the channel clears its flag and calls the matching change method on activity.pujia8ADS.
 */
package com.midatec.pujia8interface.ads;

import android.util.Log;

import com.midatec.pujia8interface.MainActivity;
import com.midatec.pujia8interface.pay.PayMessageUnity;

import java.util.ArrayList;
import java.util.List;

import mobi.oneway.sdk.OWInterstitialAd;
import mobi.oneway.sdk.OWInterstitialAdListener;
import mobi.oneway.sdk.OWRewardedAd;
import mobi.oneway.sdk.OWRewardedAdListener;
import mobi.oneway.sdk.OnewayAdCloseType;
import mobi.oneway.sdk.OnewaySdk;
import mobi.oneway.sdk.OnewaySdkError;

public class OnewayADSCannel extends Pujia8ADSCannel {
    /**
     * Merged with the other channels' lists in Pujia8ADS.getPermission.
     */
    private static String[] permissionlist = {"android.permission.INTERNET", "android.permission.READ_PHONE_STATE",
            "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.ACCESS_WIFI_STATE",
            "android.permission.REQUEST_INSTALL_PACKAGES", "android.permission.ACCESS_NETWORK_STATE"};
    /**
     * Only the publish id and the two keys are replaced in the constructor; onewayToken keeps this
     * initial value.
     */
    public String onewayPublicId = "YOUR_ONEWAY_PUBLISH_ID";
    public String onewayToken = "YOUR_ONEWAY_TOKEN";
    public String onewayInter = "YOUR_ONEWAY_INTER_KEY";
    public String onewayMoive = "YOUR_ONEWAY_MOVIE_KEY";

    public OnewayADSCannel(MainActivity activity, Pujia8ADSModel model) {
        super(activity, model);
        // The caller must pass an OnewayADSModel; any other subtype throws ClassCastException
        // here, outside the try.
        Pujia8ADSModel.OnewayADSModel onewayModel = (Pujia8ADSModel.OnewayADSModel) model;
        onewayPublicId = onewayModel.publishid;
        onewayInter = onewayModel.interkey;
        onewayMoive = onewayModel.moviekey;
        // A null or blank publish id skips SDK setup, so the flags keep whatever the base class
        // set.
        if (onewayPublicId == null || onewayPublicId.trim().equals("")) {
            return;
        }
        try {
            OnewaySdk.configure(activity, onewayPublicId);
            OnewaySdk.setDebugMode(false);
            enable = true;
            bannerEnable = false;
            interEnable = true;
            movieEnable = true;
        } catch (Exception e) {
            enable = false;
            return;
        }


    }

    /**
     * Builds a fresh list on each call, so callers can change it without touching the static
     * array.
     */
    public static List<String> getPermission() {
        List<String> list = new ArrayList<>();
        for (int i = 0; i < permissionlist.length; i++) {
            list.add(permissionlist[i]);
        }
        return list;
    }


    @Override
    public boolean intersAdShow(boolean force) {
        if (intersAdIsReady()) {
            // force is not consulted: the ad shows only when the SDK reports ready, and the return
            // value tells the caller whether it did.
            OWInterstitialAd.show(this.activity, "interstitial Ad");
            return true;
        }
        return false;
    }

    @Override
    public boolean intersAdIsReady() {
        return OWInterstitialAd.isReady();
    }

    @Override
    public void intersAdReady() {
        // A disabled channel or a missing key hands the interstitial slot on through changeInter
        // instead of initialising the SDK.
        if (!interEnable || onewayInter == null || onewayInter.trim().equals("")) {
            interEnable = false;
            activity.pujia8ADS.changeInter();
            return;
        }
        OWInterstitialAd.init(new OWInterstitialAdListener() {
            @Override
            public void onSdkError(OnewaySdkError onewaySdkError, String s) {
                Log.e("midatec", "load oneway inter error : " + s);
                // After an SDK error, interstitials stay off for this channel, and later
                // intersAdReady calls take the early return.
                interEnable = false;
                activity.pujia8ADS.changeInter();
            }

            @Override
            public void onAdReady() {

            }

            @Override
            public void onAdShow(String s) {

            }

            @Override
            public void onAdClick(String s) {

            }

            @Override
            public void onAdClose(String s, OnewayAdCloseType onewayAdCloseType) {
                Log.d("midatec", s + " " + onewayAdCloseType);
            }

            @Override
            public void onAdFinish(String s, OnewayAdCloseType onewayAdCloseType) {

            }
        });
    }

    @Override
    public boolean readyVideoAdShow(boolean force) {
        if (readyVideoAdIsReady()) {
            OWRewardedAd.show(this.activity, "rewarded ad 1");
            return true;
        }
        return false;
    }

    @Override
    public boolean readyVideoAdIsReady() {
        return OWRewardedAd.isReady();
    }

    @Override
    public void readyVideoAdReady() {
        if (!movieEnable || onewayMoive == null || onewayMoive.trim().equals("")) {
            movieEnable = false;
            activity.pujia8ADS.changeMovie();
            return;
        }
        // Each callback maps to one status string sent through sendToAndroidMovieReward: Ready,
        // PUJIA8PRESENT, PUJIA8CLICK, PUJIA8CLOSE, PUJIA8SUCCESS or PUJIA8FAIL.
        OWRewardedAd.init(new OWRewardedAdListener() {
            @Override
            public void onAdReady() {
                Log.i("pujia8ali", "onReadyAd");
                PayMessageUnity.sendToAndroidMovieReward("Ready");

            }

            @Override
            public void onAdShow(String s) {
                Log.i("pujia8ali", "onShowAd");
                PayMessageUnity.sendToAndroidMovieReward("PUJIA8PRESENT");

            }

            @Override
            public void onAdClick(String s) {
                Log.i("pujia8ali", "onClickAd");
                PayMessageUnity.sendToAndroidMovieReward("PUJIA8CLICK");

            }

            @Override
            public void onAdClose(String s, OnewayAdCloseType onewayAdCloseType) {
                Log.i("midatec", s + "  " + onewayAdCloseType);
                PayMessageUnity.sendToAndroidMovieReward("PUJIA8CLOSE");

            }

            @Override
            public void onAdFinish(String s, OnewayAdCloseType onewayAdCloseType) {
                Log.i("midatec", "finish  " + s + "  " + onewayAdCloseType);
                // Only a COMPLETED close type yields PUJIA8SUCCESS; any other type still gets
                // PUJIA8CLOSE from onAdClose but no success.
                if (onewayAdCloseType == OnewayAdCloseType.COMPLETED) {
                    PayMessageUnity.sendToAndroidMovieReward("PUJIA8SUCCESS");
                }
            }

            @Override
            public void onSdkError(OnewaySdkError onewaySdkError, String s) {
                Log.e("midatec", "load ONEWAY MOVIE error : " + s);
                // After a load error, rewarded video stays off for this channel, and later
                // readyVideoAdReady calls return early.
                movieEnable = false;
                activity.pujia8ADS.changeMovie();
                PayMessageUnity.sendToAndroidMovieReward("PUJIA8FAIL");
            }
        });
    }

    @Override
    public void bannerReady2() {
        // This channel offers no banners, so a banner request is passed on at once via
        // changeBanner.
        bannerEnable = false;
        activity.pujia8ADS.changeBanner();
    }

    @Override
    public void bannerDes2() {

    }

    @Override
    public void bannerClose2() {

    }

    @Override
    public void bannerShow2() {

    }
}
